/*
 * Base activity for the MVP screens. onCreate gets the presenter and model through TUtils.getT and
 * sets the layout named by a ContentViewLayout annotation on the subclass's own initContentView.
 * It then sets up the toolbar, attaches the presenter, and calls initContentView,
 * initSystemStatus, initData and initEvent in that order. The BaseView callbacks drive one shared
 * loading dialog, which a request start shows and an end or error closes; onDestroy closes it and
 * detaches the presenter. Navigation helpers add an AnimationUtil transition, and getResources
 * holds the font scale at 1.0.
 */
package com.pelritec.gshwastemanager.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.rx.util.TUtils;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.reflect.Method;

import crossoverone.statuslib.StatusUtil;

public abstract class BaseActivity<P extends BasePresenter,M extends BaseModel> extends AppCompatActivity implements BaseView {
    protected  M     mModel;
    protected  P     mPresenter;
    protected Toolbar toolbar;

    /**
     * Set by setProgressDialog and reset to null by dismissDialog, so the first request start
     * after a dismissal builds a new dialog.
     */
    private ZLoadingDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Indices 0 and 1 follow the order of the P and M type parameters; the presenter null
            // check below lets a subclass run without a presenter.
            this.mPresenter = TUtils.getT(this, 0);
            this.mModel = TUtils.getT(this, 1);
            // 获取 {@link ContentViewLayout} 注解
            Method initContentViewMethod = this.getClass().getDeclaredMethod("initContentView", Bundle.class);
            // getDeclaredMethod above searches only the concrete class, not its superclasses. A
            // subclass that does not override initContentView therefore throws
            // NoSuchMethodException, and the catch below skips the toolbar, the presenter and
            // every init callback.
            ContentViewLayout contentViewAnnotation = initContentViewMethod.getAnnotation(ContentViewLayout.class);

            if(contentViewAnnotation != null){
                setContentView(contentViewAnnotation.layout());
            }
            toolbar = findViewById(R.id.act_base_toolbar);
            initToolbar(toolbar,false,false);
            if (this.mPresenter != null) {
                if(this instanceof BaseView){
                    // Attached before initContentView so all the subclass hooks below can already
                    // use the presenter.
                    this.mPresenter.attachVM(this,mModel);
                }
            }

            initContentView(savedInstanceState);  //callback initContentView
            initSystemStatus();
            initData();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Concrete subclasses override this to carry the ContentViewLayout annotation read in
     * onCreate.
     */
    protected void initContentView(Bundle savedInstanceState) {
    }

    /**
     * On API 21 and later this lets content draw behind a transparent status bar; StatusUtil then
     * applies the same transparent color on any version.
     */
    protected void initSystemStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        StatusUtil.setUseStatusBarColor(this, Color.TRANSPARENT);
        StatusUtil.setSystemStatus(this, true, false);
    }
    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog keeps it from outliving the activity; clearing the presenter after
        // detachVM leaves no reference to it here.
        dismissDialog();
        if (this.mPresenter != null) {
            this.mPresenter.detachVM();
            this.mPresenter = null;
        }
    }

    /**
     * The built-in title is hidden because titles go to the act_base_web_title view through
     * setToolbarTitle; titleVisible can only show the toolbar, never hide it.
     */
    protected void initToolbar(Toolbar toolbar,boolean titleVisible,boolean homeAsUpEnable){
        if(toolbar == null) return;
        if(titleVisible){
            toolbar.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);     //支持ToolBar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnable);  //设置回退按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimationUtil.finishActivityAnimation(BaseActivity.this);
            }
        });
    }

    protected void showShortToast(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
    }

    protected void readyGo(Class<?> clazz){
        readyGo(clazz,null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle){
        Intent intent = new Intent(this, clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
        AnimationUtil.finishActivityAnimation(this);
    }

    protected void readyGoThenKill(Class<?> clazz){
        readyGoThenKill(clazz,null);
    }

    /**
     * Starts the target first, then finishes this activity so it is removed from the back stack.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle){
        readyGo(clazz,bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode){
        startActivityForResult(new Intent(this, clazz),requestCode);
        AnimationUtil.finishActivityAnimation(this);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle){
        Intent intent = new Intent(this,clazz);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
        AnimationUtil.finishActivityAnimation(this);
    }

    @Override
    public void onRequestEnd() {
        dismissDialog();
    }

    /**
     * Only closes the dialog; msg is not shown to the user here.
     */
    @Override
    public void onRequestError(String msg) {
        dismissDialog();
    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestStart() {
        setProgressDialog("正在加载中");
    }

    /**
     * A wrong T fails with ClassCastException at the caller.
     */
    public final <T extends View> T findView(int resViewId) {
        return findViewById(resViewId);
    }
    /**
     * The first call builds and shows a PAC_MAN loader in a fixed blue; while that dialog exists,
     * later calls only swap its hint text.
     */
    protected void setProgressDialog(String message) {
        if (dialog == null) {
            dialog = new ZLoadingDialog(this);
            dialog.setLoadingBuilder(Z_TYPE.PAC_MAN)//设置类型
                .setLoadingColor(Color.parseColor("#4D9CF4"))//颜色
                .setHintText(message)
                .show();
        } else {
            dialog.setHintText(message);
        }
    }
    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void setToolbarTitle(String title){
        if(toolbar!=null){
            TextView titleView =toolbar.findViewById(R.id.act_base_web_title);
            if(titleView!=null){
                titleView.setText(title);
            }
        }
    }
    protected String getText(TextView textView){
        return textView.getText().toString().trim();
    }
    public void appToast(String toastMessage){
        Toast.makeText(this,toastMessage,Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns false on the first null or whitespace-only argument, so isNotEmpty("a", "  ") is
     * false; with no arguments it returns true.
     */
    protected boolean isNotEmpty(String... textList){
        for (String text : textList) {
            if(null==text|| text.trim().length()==0){
                return false;
            }
        }
        return true;
    }

    /**
     * Resets any system font scale to 1.0 before returning, so a user setting of 1.3 still renders
     * text at normal size; the update repeats on each call where the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null){
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

}
