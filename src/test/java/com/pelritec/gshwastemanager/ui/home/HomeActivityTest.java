/*
 * Drives HomeActivity against a BackendServer: the bottom bar and its pressed look, the news link,
 * the double back press, pull-to-refresh on both pager pages, the network-loss toast, and the
 * update dialog through to DownloadService. Each test must assign backend, because tearDown stops
 * it without a null check and would throw. tearDown also unbinds the downloader that a test may
 * have bound. home() builds the screen with its launch extras. The checks then read views,
 * shadowed toasts, dialogs, logs and started intents.
 */
package com.pelritec.gshwastemanager.ui.home;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.ui.monitor.offline.OffLineDataActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.update.DownloadService;
import com.pelritec.gshwastemanager.update.DownloadServiceTest;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
        DownloadServiceTest.unbindDownloader();
    }

    /**
     * With openMessage true the screen starts OffLineDataActivity right away, as the first test
     * checks.
     */
    private static HomeActivity home(boolean openMessage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("url", "app/index.html").putExtra("openMessage", openMessage);
        return start(HomeActivity.class, intent);
    }

    /**
     * A tab reads as pressed only when its icon was inflated from the pressed drawable and its
     * label has the pressed colour; either one alone is not enough.
     */
    private static boolean pressed(HomeActivity a, int icon, int text, int pressedIcon) {
        return shadowOf(((ImageView) a.findViewById(icon)).getDrawable()).getCreatedFromResId() == pressedIcon
                && ((TextView) a.findViewById(text)).getCurrentTextColor() == a.getResources().getColor(R.color.bottom_common_press);
    }

    @Test
    public void barNewsBackAndOfflineList() throws Exception {
        backend = backend();
        HomeActivity a = home(true);
        assertEquals(OffLineDataActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Waits for the login log line on the platform tag, so login has finished before the bar
        // is used.
        assertTrue(until(() -> ShadowLog.getLogsForTag("DSSPlatform").stream().anyMatch(l -> l.msg.startsWith("login ok"))));
        ViewPager pager = a.findViewById(R.id.act_home_viewPager);
        assertTrue(pressed(a, R.id.iv_home, R.id.tv_home, R.drawable.icon_home_press));
        // Tapping the mine tab moves the pager to item 1 and moves the pressed look from home to
        // mine; tapping home reverses both.
        a.findViewById(R.id.ll_mine).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pressed(a, R.id.iv_mine, R.id.tv_mine, R.drawable.icon_mine_press));
        assertFalse(pressed(a, R.id.iv_home, R.id.tv_home, R.drawable.icon_home_press));
        a.findViewById(R.id.ll_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pressed(a, R.id.iv_home, R.id.tv_home, R.drawable.icon_home_press));
        assertFalse(pressed(a, R.id.iv_mine, R.id.tv_mine, R.drawable.icon_mine_press));
        a.findViewById(R.id.tv_news).performClick();
        Intent news = nextStarted();
        assertEquals(WebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("app/news/news.html", news.getStringExtra("url"));
        // A press after the 2 s window only shows the tip again; the one within it (System.exit) is not made.
        a.lastBack = System.currentTimeMillis() - 2001;
        a.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        // lastBack was reset to the time of this press, which opens a new 2 s window.
        assertTrue(System.currentTimeMillis() - a.lastBack <= 2000);
        assertFalse(a.isFinishing());
    }

    /** Draws the window's frames for the next second: Robolectric draws none, and the spinner's animation only ends in a drawn frame. */
    private static void frames(View root) {
        // The bitmap takes the decor view's size, so the view must already have been laid out by
        // setup(), or the bitmap could not be created.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // Setting mDrawingTime to the current uptime before each draw gives the animation a
            // clock that moves. 60 frames of 16 ms advance about 960 ms.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            idle(16);
        }
    }

    @Test
    public void pullDownReloadsBothPages() throws Exception {
        backend = backend();
        HomeActivity a = home(false);
        ViewPager pager = a.findViewById(R.id.act_home_viewPager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            // The 100 ms idle lets the page's fragment attach and create its view. The fragments
            // are listed in page order, so index page finds it.
            idle(100);
            Fragment f = a.getSupportFragmentManager().getFragments().get(page);
            assertEquals(page == 0 ? MainWebFragment.class : PersonalFragment.class, f.getClass());
            SwipeRefreshLayout layout = f.getView().findViewById(R.id.fragment_url_web_refresh);
            WebView web = f.getView().findViewById(R.id.fragment_url_web_webView);
            int reloads = shadowOf(web).getReloadInvocations();
            long t = SystemClock.uptimeMillis();
            // A down at y 10, moves to 40 and 400 and an up at 400 drag the layout 390 px
            // downward, which is enough to start a refresh. All four events share one timestamp.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
            }
            assertTrue(layout.isRefreshing());
            frames(a.getWindow().getDecorView());
            // The refresh reloads that page's WebView exactly once, and the spinner stops once the
            // frames have run.
            assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
            assertFalse(layout.isRefreshing());
        }
    }

    @Test
    public void networkDropIsTold() throws Exception {
        backend = backend();
        HomeActivity a = home(false);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default active network, a connectivity broadcast shows no toast.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertNull(lastToast());
        shadowOf(cm).setActiveNetworkInfo(null);
        // After the network is cleared, a Wi-Fi state broadcast still shows no toast; only the
        // next connectivity broadcast reports the loss.
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(100);
        assertNull(lastToast());
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("网络已断开,请检查网络连接!", lastToast());
    }

    @Test
    public void newerVersionDialogThenDownload() throws Exception {
        backend = backend();
        HomeActivity a = home(false);
        // The default data offers a newer version, so the dialog appears once the version request
        // is answered. The visible close icon marks the update as not forced.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.4", ((TextView) d.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("1.修复视频回看日期选择问题\n2.优化掉线列表显示", ((TextView) d.findViewById(R.id.tv_version_des)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_close).getVisibility());
        // Tapping update dismisses the dialog, starts DownloadService and shows a progress dialog.
        d.findViewById(R.id.version_up).performClick();
        assertFalse(d.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(p.isShowing());
        assertEquals("下载进度:", shadowOf(p).getMessage().toString());
        // The downloader is bound before the service is created, because create() is what runs the
        // download here.
        DownloadServiceTest.bindDownloader();
        Robolectric.buildService(DownloadService.class, service).create();
        assertTrue(DownloadServiceTest.downloaded("success() signature mismatch"));
        // Completion sets progress to 100 and changes the message, yet no file is left at the
        // target path and no activity is started.
        assertEquals(100, p.getProgress());
        assertEquals("下载完成", shadowOf(p).getMessage().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "gygf_apk/gshwaste-1.4.apk").exists());
        assertNull(nextStarted());
    }

    @Test
    public void forcedAndEqualVersions() throws Exception {
        // With this data the dialog shows the same title format but no close icon, so the update
        // cannot be dismissed.
        backend = backend(DownloadServiceTest.data(tmp.newFolder(), 2, true, "apk"));
        home(false);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V9.9", ((TextView) d.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.iv_close).getVisibility());
        backend.stop();
        // Stopping the first server and resetting the dialog record let the second screen be
        // judged on its own: it shows no dialog, only the expected log line.
        ShadowDialog.reset();
        backend = backend(DownloadServiceTest.data(tmp.newFolder(), 1, false, "apk"));
        home(false);
        assertTrue(until(() -> ShadowLog.getLogsForTag("gsh_log:_ClassName:HomeActivity").stream().anyMatch(l -> l.msg.equals("没有新版本"))));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
