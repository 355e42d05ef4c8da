/*
 * Runs DownloadService against a local backend that serves the JSON written by data(). The service
 * queries the version, downloads the APK through FileDownloader, checks its MD5 and signature,
 * reports progress on EventBus as VersionProgressEvent, and tries again ten minutes later on
 * failure. bindDownloader must run before the service is created so that FileDownloader's bind
 * gets a working binder. tearDown undoes that binding together with the Rx main-thread hook and
 * the EventBus registration. Outcomes are read from the log tag the download code writes to,
 * polled by downloaded() while the clock moves on.
 */
package com.pelritec.gshwastemanager.update;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.pelritec.gshwastemanager.evenbus.VersionProgressEvent;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
        unbindDownloader();
        RxAndroidPlugins.reset();
        EventBus.getDefault().unregister(this);
    }

    /** Robolectric binds FileDownloader's service with no binder: hand it the real one, in-process, its messages to the tasks' gate. */
    public static void bindDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService s = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), s.onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    public static void unbindDownloader() {
        if (FileDownloadHelper.getAppContext() != null) {
            FileDownloader.getImpl().unBindService();
        }
    }

    /** FileDownloader hands its callbacks to the main looper 10 ms later: move the clock on while waiting. */
    public static boolean downloaded(String log) throws InterruptedException {
        // Each poll runs idle(20), which moves the clock past the 10 ms hand-off, so a callback
        // queued while waiting still runs.
        return until(() -> {
            idle(20);
            return logged(log);
        });
    }

    public static boolean logged(String start) {
        // The match is by prefix, so a log line with details after the given text still counts.
        return ShadowLog.getLogsForTag("gsh_log:_ClassName:HomeActivity").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    /** Backend data (its path) with the app entry only; its APK u.apk beside it, if content is given. */
    public static String data(File dir, int version, boolean force, String content) throws Exception {
        if (content != null) {
            // With null content no u.apk is written, so the data names an APK the backend cannot
            // serve.
            Files.write(new File(dir, "u.apk").toPath(), content.getBytes());
        }
        // The tests pass version 2 here, and the service treats that as newer, since the download
        // goes ahead. "apk" names the file beside the data.
        Files.write(new File(dir, "d.json").toPath(), ("{\"app\":{\"versionCode\":" + version + ",\"versionName\":\"9.9\","
                + "\"description\":\"说明\",\"force\":" + force + ",\"apk\":\"u.apk\"}}").getBytes());
        return new File(dir, "d.json").getPath();
    }

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(VersionProgressEvent e) {
        // Each event is kept as "progress isComple", so the expected list reads as a progress of
        // 100 followed by the completion.
        events.add(e.getProgress() + " " + e.isComple());
    }

    @Test
    public void md5MismatchDeletesAndRetriesInTenMinutes() throws Exception {
        File dir = tmp.newFolder();
        // v.apk holds other bytes than u.apk ("changed" against "apk"), so after the swap the
        // downloaded file no longer matches the MD5 in the answer.
        Files.write(new File(dir, "v.apk").toPath(), "changed".getBytes());
        backend = backend(data(dir, 2, false, "apk"));
        bindDownloader();
        // The answer (with the md5 of "apk") is on its way to the main thread: now change the file it names.
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> Schedulers.from(r -> {
            new File(dir, "v.apk").renameTo(new File(dir, "u.apk"));
            main.scheduleDirect(r);
        }));
        EventBus.getDefault().register(this);
        Robolectric.buildService(DownloadService.class).create();
        assertTrue(downloaded("success() apkMD5"));
        // The download still reports 100 and then completion, although the MD5 check fails
        // afterwards and deletes the file.
        assertEquals("[100.0 false, 100.0 true]", events.toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "gygf_apk/u.apk");
        assertFalse(apk.exists());
        assertFalse(logged("success() signature mismatch"));
        // Ten minutes of clock time bring the retry.
        idle(600_000);
        // Next try: the MD5 holds, the placeholder is not signed like the app, so it is deleted too and nothing installs.
        assertTrue(downloaded("success() signature mismatch"));
        assertFalse(apk.exists());
        // No install intent is started after the signature check fails.
        assertNull(nextStarted());
    }

    /** Advances the clock, then gives a request it may have started time to answer. */
    private static void settle(long ms) throws InterruptedException {
        // idle(ms) runs what falls due. The sleep lets a request started on another thread reach
        // the backend and answer, and idle(0) then runs the work that answer posted without moving
        // the clock.
        idle(ms);
        Thread.sleep(300);
        idle(0);
    }

    @Test
    public void queryErrorsAndNoNetworkRetryInTenMinutes() throws Exception {
        backend = backend(data(tmp.newFolder(), 2, false, null));
        DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
        // The data names u.apk but none exists, so the first check ends in the not-found toast.
        assertTrue(until(() -> "未找到更新文件".equals(lastToast())));
        backend.stop();
        // One second short of ten minutes nothing new is shown, and the count stays at one toast.
        settle(599_000);
        assertEquals(1, ShadowToast.shownToastCount());
        // The last second brings the retry, which fails against the stopped backend and shows the
        // busy toast.
        idle(1_000);
        assertTrue(until(() -> "系统繁忙，请稍后再试".equals(lastToast())));
        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the next retry shows no toast, so the count stays at 2, yet
        // another retry is still scheduled ten minutes later and shows the third toast once the
        // network is back.
        settle(600_000);
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(cm).setActiveNetworkInfo(net);
        idle(600_000);
        assertTrue(until(() -> ShadowToast.shownToastCount() == 3));
    }
}
