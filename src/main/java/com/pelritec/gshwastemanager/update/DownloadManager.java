/*
 * Downloads an update APK into a folder with FileDownloader and reports progress, completion and
 * failure through a DownloadCallBack; it also reads the app's own version code and name.
 * startDownLoad first clears other APK files from the target folder, then builds one download task
 * whose listener turns byte counts into percentages and the finished file into a path for the
 * callback. The call returns at once and results arrive later through the listener.
 */
package com.pelritec.gshwastemanager.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.utils.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileFilter;

public class DownloadManager {

    public static void startDownLoad(Context context, String apkUrl, String path, String fileName, final DownloadCallBack downloadCallBack) {

        File file = new File(path);
        // Selects every .apk in the folder except one named exactly fileName, so older builds are
        // removed while a file with the target name is left for the downloader; listFiles gives
        // null when path is not a readable directory, hence the null check below.
        File[] apks = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {

                if (file.getName().endsWith(".apk") && !file.getName().equals(fileName)) {
                    return true;
                }

                return false;
            }
        });
        if (apks != null) {
            for (File apks_s : apks) {
                apks_s.delete();
            }
        }
        // Plain concatenation, so path must end with a separator, as in ".../gygf_apk/" plus
        // "app.apk".
        String apkFileName = path + fileName;
        LogUtils.LogI(HomeActivity.class, " path = " + apkFileName);
        // Initialises the library with the context before getImpl() is used to create the task.
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(apkUrl)
                .setPath(apkFileName)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(1000).setListener(new FileDownloadListener() {

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Percentage computed in float so it is not truncated: 512 of 2048 bytes gives
                // 0.25 * 100 = 25.0.
                float progress = Float.valueOf(soFarBytes) / Float.valueOf(totalBytes) * 100;
                if (downloadCallBack != null) {
                    downloadCallBack.progress(progress);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (downloadCallBack != null) {
                    // Hands back the task's file path, which the caller uses for the checksum and
                    // the install.
                    downloadCallBack.success(task.getPath());
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (downloadCallBack != null) {
                    downloadCallBack.fail(e);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * Package-private, so only classes in this package can implement it; DownloadService is one.
     */
    interface DownloadCallBack {
        void progress(float progress);

        void success(String path);

        void fail(Throwable e);
    }

    /**
     * Reads the installed versionCode of the calling app and returns 0 when the package lookup
     * fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVerName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
