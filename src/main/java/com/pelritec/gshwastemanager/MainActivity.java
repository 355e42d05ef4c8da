/*
 * Splash screen that fades in a background image and then routes the user onward. When the fade
 * ends, after a further one-second delay, or when the skip view is tapped, initPermission checks
 * six runtime permissions. If they are reported as granted, it goes straight to openHome.
 * Otherwise it asks for them with request code 1, and onRequestPermissionsResult decides whether
 * to continue. openHome starts location updates and picks the next screen from stored preferences:
 * the login page or the guide when no user id is saved, otherwise the home screen with the user's
 * saved page.
 */
package com.pelritec.gshwastemanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseActivity;
import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.ui.viewPage.GuideActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.utils.DataCleanUtils;
import com.pelritec.gshwastemanager.utils.HandlerUtils;
import com.pelritec.gshwastemanager.utils.LocationUtils;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.pelritec.gshwastemanager.utils.PermissionUtils;
import com.pelritec.gshwastemanager.utils.SpGuideUtils;

public class MainActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {
    private ImageView imageView;
    private boolean openMessage;
    private boolean permissionChecked;


    @Override
    @ContentViewLayout(layout = R.layout.activity_main)
    protected void initContentView(Bundle savedInstanceState) {
        // Only looks up views, so the activity_main layout named by the annotation must already be
        // set when this runs.
        imageView = (ImageView) findView(R.id.act_main_backImage);
        findViewById(R.id.act_main_skip).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // Read here only so openHome can forward it to the home screen; it defaults to false when
        // the launching intent lacks the extra.
        openMessage = getIntent().getBooleanExtra("openMessage",false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.act_alpha);
        animation.setAnimationListener(this);
        imageView.startAnimation(animation);
    }

    /**
     * 初始化权限
     */
    protected void initPermission() {
        // Runs once, whichever comes first: the skip view or the end of the fade.
        if (permissionChecked) return;
        permissionChecked = true;
        // The permission helper's result decides the path: false means at least one must be
        // requested, true skips the dialog.
        if (!PermissionUtils.createPermission().setContext(this)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .addPermission(Manifest.permission.CAMERA)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .addPermission(Manifest.permission.CALL_PHONE)
                .build()) {
            // The request code 1 here must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE},
                    1);
        } else {
            openHome();
        }
    }

    public void openHome() {
        // Location is started before branching, so it runs whether or not a user is logged in.
        LocationUtils.getLocation().startLocation(this);
        String token = WasteApplication.getToken();
        // Logs only whether a token exists, masking its value as ***.
        LogUtils.LogI(MainActivity.class, "getToken () =   " + (token == null ? null : "***"));

        // getSp with a "" default never returns null, so equals is safe; an empty or absent
        // user_id counts as not logged in.
        if (WasteApplication.getSp("user_id", "").equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "app/denglu.html");
            bundle.putBoolean("back", false);
            // Both branches receive the login url with back set to false; a stored guide flag of
            // true goes to WebActivity, otherwise the guide is shown first.
            readyGoThenKill(SpGuideUtils.getSp(this, "guide", false) ? WebActivity.class : GuideActivity.class, bundle);
        } else {
            // Falls back to app/index.html when no personal start page has been stored.
            String usrUrl = WasteApplication.getSp("usrUrl", "app/index.html");
            Bundle bundle = new Bundle();
            bundle.putString("url",usrUrl);
            bundle.putBoolean("openMessage",openMessage);
            readyGoThenKill(HomeActivity.class,bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result, the one for READ_PHONE_STATE, decides; an empty array, as
                // on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openHome();
                } else {
                    // On denial the user is told the app cannot run without the permissions, and
                    // the splash closes.
                    appToast("没有授权权限，无法运行。");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waits 1000 ms after the fade; a skip tap during this wait has already set the guard, so
        // the delayed call returns at once.
        HandlerUtils.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPermission();
            }
        },1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
            initPermission();
    }

    /**
     * 清理缓存信息
     */
    public void dataCacheClean() {
        // Uses the application-wide context from WasteApplication rather than this activity, then
        // clears six storage areas one after another.
        Context context = WasteApplication.getContext();
        DataCleanUtils.cleanCache(context);
        DataCleanUtils.cleanDataBase(context);
        DataCleanUtils.cleanInternalCache(context);
        DataCleanUtils.cleanSharedPreference(context);
        DataCleanUtils.cleanExternalCache(context);
        DataCleanUtils.cleanFiles(context);
    }

}
