/*
 * The app's home screen: two web-page fragments in a ViewPager, a bottom bar, an update check and
 * a network-change receiver. initContentView binds views, registers with EventBus, starts the
 * login monitor and registers the receiver. initData builds the pages, highlights home and asks
 * the presenter for APK info. That info returns through queryApkResult and may open an update
 * dialog. Starting the download opens a progress dialog that versionProgress fills from EventBus
 * events. onDestroy unregisters from EventBus and the receiver, then logs out the data adapter.
 */
package com.pelritec.gshwastemanager.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.exception.BusinessException;
import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.adapter.FragmentPageAdapter;
import com.pelritec.gshwastemanager.annotations.ContentViewLayout;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseActivity;
import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.evenbus.VersionProgressEvent;
import com.pelritec.gshwastemanager.receiver.NetMonitorReceiver;
import com.pelritec.gshwastemanager.ui.monitor.offline.OffLineDataActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.update.DownloadManager;
import com.pelritec.gshwastemanager.update.DownloadService;
import com.pelritec.gshwastemanager.update.UpdateContract;
import com.pelritec.gshwastemanager.update.UpdateModle;
import com.pelritec.gshwastemanager.update.UpdatePresenter;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.mm.dss.monitor.utils.LoginMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:程序首页
 */
public class HomeActivity extends BaseActivity<UpdatePresenter, UpdateModle> implements UpdateContract.View, View.OnClickListener {


    /**
     * HOME_INDEX and MINE_INDEX only choose the bottom-bar highlight in changeStatus; they are not
     * ViewPager positions.
     */
    private static final int HOME_INDEX = 1;

    private static final int NEWS_INDEX = 2;

    private static final int MINE_INDEX = 3;

    private ViewPager viewPager;

    // 下边bar
    private LinearLayout mLl_home;
    private LinearLayout mLl_mine;

    // ImageView
    private ImageView mIv_home;
    private ImageView mIv_mine;

    // TetxView
    private TextView mTv_home;
    private TextView mTv_mine;
    /**
     * A bottom-bar entry that opens the news page in a separate activity instead of switching
     * pages.
     */
    private TextView mTv_news;

    //0为首页,2为我的
    private int select_status = 0;
    /**
     * Loaded from preferences in initData.
     */
    private String urlPath = "";
    private ProgressDialog progressDialog;
    /**
     * Set to the APK size reported in queryApkResult.
     */
    private long max = 0;


    @Override
    @ContentViewLayout(layout = R.layout.activity_home)
    protected void initContentView(Bundle savedInstanceState) {

        viewPager = findViewById(R.id.act_home_viewPager);
        mLl_home = findViewById(R.id.ll_home);
        mLl_mine = findViewById(R.id.ll_mine);

        mIv_home = findViewById(R.id.iv_home);
        mIv_mine = findViewById(R.id.iv_mine);

        mTv_home = findViewById(R.id.tv_home);
        mTv_mine = findViewById(R.id.tv_mine);

        mTv_news = findViewById(R.id.tv_news);

        //订阅
        EventBus.getDefault().register(this);
        // The EventBus registration here is undone in onDestroy.
        LoginMonitor.getInstance().initLogin(this);
        initReceiver();
    }

    /**
     * 注册广播
     */
    private void initReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Listens to ethernet, connectivity and Wi-Fi state broadcasts. The receiver is kept in
        // netReceiver so onDestroy can unregister it.
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netReceiver = new NetMonitorReceiver();
        registerReceiver(netReceiver, intentFilter);

    }

    @Override
    protected void initData() {

        // Uses the saved URL, or "app/index.html" when none is stored.
        urlPath = WasteApplication.getSp("usrUrl", "app/index.html");


        // The array order sets the pager positions: 0 is the home page and 1 is the personal page.
        final Fragment fragmentArray[] = {
                MainWebFragment.newInstance(urlPath),
                PersonalFragment.newInstance("app/gerenzhongxin/grzx.html"),
        };

        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentArray, null);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild either WebView.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(fragmentPageAdapter);

        changeStatus(HOME_INDEX);
        mPresenter.queryApkInfo();
        dataAdapterInterface = DataAdapterImpl.getInstance();
        // The launching Intent must carry extras, because getExtras is used without a null check.
        // When openMessage is true, the offline data screen opens on top.
        if (getIntent().getExtras().getBoolean("openMessage", false)) {
            startActivity(new Intent(this, OffLineDataActivity.class));
        }
        Log.d("HomeActivity", "initData:重新加载数据" + urlPath);
    }

    @Override
    protected void initEvent() {
        mLl_home.setOnClickListener(this);
        mTv_news.setOnClickListener(this);
        mLl_mine.setOnClickListener(this);
    }

    private NetMonitorReceiver netReceiver;
    private DataAdapterInterface dataAdapterInterface;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_home:
                // Does nothing when the home page is already selected.
                if (select_status != 0) {
                    changeStatus(HOME_INDEX);
                    select_status = 0;
                    viewPager.setCurrentItem(select_status);
                }

                break;
            case R.id.ll_mine:
                changeStatus(MINE_INDEX);
                select_status = 2;
                // The pager has two pages, so ViewPager clamps position 2 to its last page, the
                // personal fragment.
                viewPager.setCurrentItem(select_status);
                break;
            case R.id.tv_news:
                if (select_status != 1) {

                    // Opens the news page in WebActivity with a zoom animation. The current tab
                    // stays selected.
                    Intent web = new Intent(HomeActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("url", "app/news/news.html");
                    web.putExtras(bundle);
                    startActivity(web);
                    AnimationUtil.activityZoomAnimation(HomeActivity.this);
                }
                break;
        }
    }

    /**
     * 下边栏颜色
     *
     * @param i
     */
    public void changeStatus(int i) {
        // Any value other than HOME_INDEX or MINE_INDEX leaves the bar unchanged.
        if (HOME_INDEX == i) {
            mIv_home.setImageResource(R.drawable.icon_home_press);
            mTv_home.setTextColor(getResources().getColor(R.color.bottom_common_press));
            mIv_mine.setImageResource(R.drawable.icon_mine_normal);
            mTv_mine.setTextColor(getResources().getColor(R.color.bottom_common_normal));
        } else if (MINE_INDEX == i) {
            mIv_home.setImageResource(R.drawable.icon_home_normal);
            mTv_home.setTextColor(getResources().getColor(R.color.bottom_common_normal));
            mIv_mine.setImageResource(R.drawable.icon_mine_press);
            mTv_mine.setTextColor(getResources().getColor(R.color.bottom_common_press));
        }
    }

    long lastBack = 0;

    @Override
    public void onBackPressed() {

        long nowTime = System.currentTimeMillis();
        // A second back press within 2000 ms exits the app. With lastBack starting at 0, the first
        // press always shows the tip. For example, a press at t+1500 after one at t exits, while a
        // press at t+2500 shows the tip again.
        if ((nowTime - lastBack) > 2000) {

            lastBack = nowTime;
            appToast(getResources().getString(R.string.main_exit_tips));
        } else {

            exitApp();
        }
    }

    private void exitApp() {
        // From API 21, finishAndRemoveTask also removes the task from the recents list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }

        // Ends the whole process, not just this activity.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The logout is posted to the main-thread Handler, so it runs after onDestroy returns. A
        // BusinessException is only printed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    dataAdapterInterface.logout();
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        });

        // The null check and the reset prevent a second unregisterReceiver call, which would throw
        // IllegalArgumentException.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * 更新APK信息返回
     *
     * @param apkInfo
     */
    @Override
    public void queryApkResult(ApkInfoEntity apkInfo) {
        max = apkInfo.getSize();

        LogUtils.LogI(HomeActivity.class, apkInfo.toString());
        int version = apkInfo.getVersion();
        int versionCode = DownloadManager.getVersionCode(this);

        // 比较版本  更新弹Dialog
        String versionName = apkInfo.getVersionName();
        String description = apkInfo.getDescription();
        boolean isForce = apkInfo.getForce();
        // Compares the remote version number with the installed version code. The dialog appears
        // only when the remote one is strictly greater: 12 against 11 shows it, 11 against 11 only
        // logs.
        if (version > versionCode) {
            showVersionDailog("发现新版本V" + versionName, description, isForce);

        } else if (version <= versionCode) {
            LogUtils.LogI(HomeActivity.class, "没有新版本");
        }


        LogUtils.LogI(HomeActivity.class, "线上 getVersion() = " + version);
        LogUtils.LogI(HomeActivity.class, "本地 getVersion() = " + versionCode);
    }

    @Override
    public void onRequestError(String msg) {
        LogUtils.LogI(HomeActivity.class, "推送请求失败！");
        super.onRequestError(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the adapter again on every resume, so the logout in onDestroy uses the current
        // instance.
        dataAdapterInterface = DataAdapterImpl.getInstance();
        Log.d("HomeActivity", "onResume:重新加载数据");
    }

    /**
     * 更新弹Dialog
     *
     * @param versionName
     * @param description
     * @param isForce
     */
    private void showVersionDailog(String versionName, String description, boolean isForce) {
        // The dialog cannot be cancelled. When isForce is true, the close icon is hidden too, so
        // the update button is the only way out.
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setCancelable(false);
        View dialog = View.inflate(this, R.layout.version_dialog_layout, null);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_version_name = dialog.findViewById(R.id.tv_version_name);
        TextView tv_version_des = dialog.findViewById(R.id.tv_version_des);

        if (isForce) {
            iv_close.setVisibility(View.GONE);
        }
        tv_version_name.setText(versionName);
        tv_version_des.setText(description);

        Button version_up = dialog.findViewById(R.id.version_up);

        // Zero spacing, so the custom layout fills the dialog.
        create.setView(dialog, 0, 0, 0, 0);
        create.show();

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                create.dismiss();

            }
        });

        version_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs as a service and reports back through VersionProgressEvent, so
                // the progress dialog is created right after.
                HomeActivity.this.startService(new Intent(HomeActivity.this, DownloadService.class));
                create.dismiss();
                progressDialog();
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void versionProgress(VersionProgressEvent progressEvent) {
        // Runs on the main thread, as the annotation requires. It relies on progressDialog()
        // having created the dialog when the user tapped update. The float is truncated to an int,
        // so 42.7 shows as 42. On completion the event's message replaces the dialog text.
        float progress = progressEvent.getProgress();
        boolean isComple = progressEvent.isComple();
        String message = progressEvent.getMessage();
        // 设置dialog的百分比
        if (isComple) {
            progressDialog.setMessage(message);
        }
        progressDialog.setProgress((int) progress);
    }

    /**
     * 显示下载进度对话框
     */
    public void progressDialog() {
        // Each call builds a new dialog. A max of 100 matches the percent values from
        // versionProgress. The back key can close it, but a touch outside cannot.
        progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("下载进度:");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
    }
}
