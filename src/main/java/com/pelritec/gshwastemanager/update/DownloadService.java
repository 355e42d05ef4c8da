/*
 * Runs a background update loop: it asks the server for the latest APK description, downloads that
 * file, checks it against the server's MD5 and the installed app's signing certificates, then
 * opens the system installer. mHandler drives the loop with checkUpdateRunnable, and each failed
 * step calls startCheckAPKInfo, which replaces any pending check with one ten minutes later. The
 * service is both the presenter's view and the DownloadCallBack, and reuses one
 * VersionProgressEvent that it posts on EventBus for each update.
 */
package com.pelritec.gshwastemanager.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseService;
import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.evenbus.VersionProgressEvent;
import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.pelritec.gshwastemanager.utils.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends BaseService<UpdatePresenter, UpdateModle> implements UpdateContract.View,DownloadManager.DownloadCallBack {

    private Handler mHandler = new Handler();
    /**
     * 10 * 60 * 1000 = 600000 ms, the ten-minute wait between checks.
     */
    private final long DELAY_TIME = 10 * 60 * 1000;
    private String apkMD5 = null;
    private VersionProgressEvent progressEvent = new VersionProgressEvent();

    @Override
    protected void initService() {
        LogUtils.LogI(HomeActivity.class, " initService()");
        // Removing first keeps at most one queued check before the immediate first run.
        mHandler.removeCallbacks(checkUpdateRunnable);
        mHandler.post(checkUpdateRunnable);
    }

    private Runnable checkUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isNetWork = NetworkUtils.netWorkCheck(getService());
            // When the network check returns false, no request is made and the check is retried
            // after DELAY_TIME.
            if (!isNetWork) {
                startCheckAPKInfo();
            } else {
                // Drops any queued check so it cannot fire while this request is in flight; the
                // reply path reschedules.
                mHandler.removeCallbacks(this);
                mPresenter.queryApkInfo();
            }
        }
    };

    @Override
    protected void destoryService() {
        mHandler.removeCallbacks(checkUpdateRunnable);
    }

    @Override
    public void onRequestError(String msg) {
        super.onRequestError(msg);
        LogUtils.LogI(HomeActivity.class, " msg = " + msg);
        startCheckAPKInfo();
    }

    @Override
    public void queryApkResult(ApkInfoEntity entity) {
        if (entity == null) {
            startCheckAPKInfo();
            return;
        }
        String downUrl = WasteApplication.getBaseUrl() + entity.getUrl();
        apkMD5 = entity.getMd5();
        // Takes the text after the last slash as the file name: "/files/app-2.apk" yields
        // "app-2.apk".
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1, downUrl.length());
        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gygf_apk/";
        DownloadManager.startDownLoad(getService(), downUrl, apkPath, fileName, this);
    }

    @Override
    public void progress(float progress) {
        progressEvent.setProgress(progress);
        EventBus.getDefault().post(progressEvent);
        LogUtils.LogI(HomeActivity.class, " progress progress = " + progress);
    }

    @Override
    public void success(String path) {
        // The completion event is posted before verification, so listeners see 100% even if the
        // file is then rejected.
        progressEvent.setProgress(100);
        progressEvent.setComple(true);
        progressEvent.setMessage("下载完成");
        EventBus.getDefault().post(progressEvent);
        String md5 = Md5Utils.getFileMD5(path);
        LogUtils.LogI(HomeActivity.class, "success() md5 =  " + md5);
        LogUtils.LogI(HomeActivity.class, "success() apkMD5 =  " + apkMD5);
        if (apkMD5 == null) {
            startCheckAPKInfo();
            return;
        }
        if (apkMD5 != null) {
            // getFileMD5 returns lowercase hex or null; the case-insensitive compare accepts an
            // uppercase server value, while null or another digest deletes the file and waits for
            // the next check.
            if (!apkMD5.equalsIgnoreCase(md5)) {
                File file = new File(path);
                file.delete();
                startCheckAPKInfo();
                return;
            }

        }
        // Installs only when the archive's package name and certificate set match this installed
        // app.
        if (!isSignedAsInstalledApp(path)) {
            LogUtils.LogI(HomeActivity.class, "success() signature mismatch");
            File file = new File(path);
            file.delete();
            startCheckAPKInfo();
            return;
        }
        Intent appIntent = new Intent();
        appIntent.setAction("android.intent.action.VIEW");
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        LogUtils.LogI(HomeActivity.class, " success filePath = " + path);
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //注意这里第二个参数一定要填你在Mainfest文件里面注册的Provider属性时候设置的authorities属性的字符串
            appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File file = new File(path);
            Uri apkUri = FileProvider.getUriForFile(getService(), "com.pelritec.gshwastemanager.fileProvider", file);
            appIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            appIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        getService().startActivity(appIntent);
    }

    private boolean isSignedAsInstalledApp(String path) {
        PackageManager pm = getService().getPackageManager();
        String packageName = getService().getPackageName();
        // Reads the downloaded file's package name and signatures without installing it; null
        // means the file could not be parsed.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets so certificate order does not matter; both sides must hold exactly
            // the same certificates.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startCheckAPKInfo(){
        // Cancels any queued check before posting, so repeated failures never stack up several
        // pending runs.
        mHandler.removeCallbacks(checkUpdateRunnable);
        mHandler.postDelayed(checkUpdateRunnable,DELAY_TIME);
    }

    @Override
    public void fail(Throwable e) {
        String error = e.toString();
        LogUtils.LogI(HomeActivity.class, "fail e = " + error);
        startCheckAPKInfo();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
