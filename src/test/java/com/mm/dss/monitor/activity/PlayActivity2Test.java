/*
 * Drives PlayOnlineActivity2 and PlayBackActivity2 under Robolectric against the DSS adapter,
 * which is logged in before each test and out after it. Helpers build the channel-list intent the
 * screens read, treat label colours and icon resources as on/off state, send synthetic touches,
 * and turn a day and hour of the shown month into epoch seconds. Tests wait on the player with
 * until, give posted work time with idle, then check PlayManagerProxy state, toasts, log lines and
 * drawn pixels.
 */
package com.mm.dss.monitor.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.business.adapter.DataAdapterImpl;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.mm.dss.monitor.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Live view and playback of the sample platform's channels, opened with the extras the monitor tree sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivity2Test {
    /**
     * Shared by all tests; channels needs its session to fetch channel lists.
     */
    private static final DataAdapterImpl DSS = DataAdapterImpl.getInstance();
    /**
     * PLAY is shown while a window is stopped or paused, and STOP while it plays.
     */
    private static final int PLAY = R.mipmap.play_online_ver_play_normal, STOP = R.mipmap.play_online_ver_suspend_normal;

    @Before
    public void login() throws Exception {
        DSS.login("127.0.0.1", 9000, "system", "admin123");
    }

    @After
    public void logout() {
        // Errors are ignored so that teardown still passes when a test, such as
        // withoutPlatformSession, has already logged out.
        try {
            DSS.logout();
        } catch (Exception ignored) {
        }
    }

    /** The device's channels (all, or only the n-th) and, for live view, the tab's group. */
    private static Intent channels(String device, int n, String group) throws Exception {
        // ArrayList is Serializable, which putExtra needs, while subList returns a view that is
        // not, hence the second copy. An n of 0 sends only the first channel, and an n of -1 sends
        // the whole list.
        ArrayList<Object> list = new ArrayList<>(DSS.queryChannels(device));
        return new Intent().putExtra("channel_info_list", n < 0 ? list : new ArrayList<>(list.subList(n, n + 1))).putExtra("titleGroupId", group);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Lets work posted by the click run before the caller asserts.
        idle(100);
    }

    private static int color(Activity a, int id) {
        // The colour stands for the selection state: blue for the chosen stream or active PTZ,
        // black otherwise.
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, float x, int... actions) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time. Event i lands 50 px right of the one before at y 40, so
        // x 0 with down, move, move, up gives 0, 50, 100, 150, which is a rightward swipe.
        for (int i = 0; i < actions.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x + 50 * i, 40, 0));
        idle(100);
    }

    /** The day's cell in the day strip, scrolled to (null until shown). */
    private static TextView day(PlayBackActivity2 a, int day) {
        RecyclerView list = a.findViewById(R.id.data_list);
        // Day d is adapter position d - 1. A holder that is not yet bound triggers a scroll and a
        // null result, so callers retry inside until.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(day - 1);
        if (h == null) list.scrollToPosition(day - 1);
        return h == null ? null : (TextView) h.itemView;
    }

    private static long at(Calendar c, int day, int hour) {
        Calendar t = (Calendar) c.clone();
        t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), day, hour, 0, 0);
        // The clone leaves month untouched. set keeps the clone's milliseconds, but the division
        // drops them. Day 5, hour 9 gives 09:00:00 of day 5 in seconds, the unit
        // getCurrentProgress reports.
        return t.getTimeInMillis() / 1000;
    }

    @Test
    public void liveViewOfOneChannel() throws Exception {
        PlayOnlineActivity2 a = start(PlayOnlineActivity2.class, channels("1000001", 0, "2"));
        PlayManagerProxy pm = a.mPlayManager;
        int blue = a.getColor(R.color.blue), black = a.getColor(R.color.black);
        assertTrue(until(() -> pm.isStreamPlayed(0)));
        // A single channel opens maximised, with the assist stream selected.
        assertTrue(pm.isWindowMax(0));
        assertEquals(blue, color(a, R.id.stream_assist));
        assertEquals(black, color(a, R.id.stream_main));
        // The first click stops the window and the second restarts it.
        click(a, R.id.play);
        assertFalse(pm.isPlaying(0));
        assertEquals(PLAY, icon(a, R.id.play));
        click(a, R.id.play);
        assertTrue(until(() -> pm.isStreamPlayed(0) && icon(a, R.id.play) == STOP));
        click(a, R.id.stream_main);
        assertTrue(until(() -> color(a, R.id.stream_main) == blue && color(a, R.id.stream_assist) == black));

        click(a, R.id.cloud);
        assertTrue(pm.isOpenPTZ(0));
        assertEquals(blue, color(a, R.id.cloud));
        View win = a.findViewById(R.id.play_window);
        touch(win, 0, ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP);
        String ptz = "operatePTZ 1000001$1$0$0 right step 4 ";
        // A swipe with PTZ on must log exactly one start and one stop; the suffixes after the
        // fixed prefix are joined and compared with startstop.
        assertTrue(until(() -> ShadowLog.getLogsForTag("DSSPlatform").stream().filter(l -> l.msg.startsWith(ptz))
                .map(l -> l.msg.substring(ptz.length())).reduce("", String::concat).equals("startstop")));
        click(a, R.id.cloud);
        assertFalse(pm.isOpenPTZ(0));
        assertEquals(black, color(a, R.id.cloud));

        int height = win.getLayoutParams().height;
        // Full screen hides the title and enlarges the window. The first back press undoes this,
        // and only the second finishes the screen.
        click(a, R.id.full);
        assertEquals(View.GONE, a.findViewById(R.id.playonline_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tc_back).getVisibility());
        assertTrue(win.getLayoutParams().height > height);
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.playonline_title).getVisibility());
        assertEquals(height, win.getLayoutParams().height);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With group 1 instead of 2, the PTZ button is hidden.
        assertEquals(View.GONE, start(PlayOnlineActivity2.class, channels("1000001", 0, "1")).findViewById(R.id.cloud).getVisibility());
    }

    @Test
    public void playbackOfAMarkedDay() throws Exception {
        PlayBackActivity2 a = start(PlayBackActivity2.class, channels("1000001", 0, null));
        PlayManagerProxy pm = a.mPlayManager;
        Calendar month = Calendar.getInstance();
        TextView date = a.findViewById(R.id.dataTime);
        click(a, R.id.nextMonth);
        assertEquals(a.getString(R.string.play_back_record_not_create), lastToast());
        click(a, R.id.preMonth);
        // month becomes the first of the previous month, which matches the year-month label and is
        // the base for at below.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        assertEquals(String.format("%tY-%<tm", month), date.getText().toString());

        int blue = a.getColor(R.color.blue);
        // Blue day numbers mark recorded days: day 5 has a recording and day 6 has none, so
        // tapping day 6 only toasts.
        assertTrue(until(() -> day(a, 5) != null && day(a, 5).getCurrentTextColor() == blue));
        assertNotEquals(blue, day(a, 6).getCurrentTextColor());
        day(a, 6).performClick();
        assertEquals("当前日期无监控录像,请选择其它的日期！", lastToast());
        day(a, 5).performClick();
        assertTrue(until(() -> pm.isStreamPlayed(0)));
        idle(600);
        long p = pm.getCurrentProgress(0);
        // 600 ms in, progress is one second past 09:00 on day 5, so playback starts at the
        // beginning of the recording.
        assertEquals(at(month, 5, 9) + 1, p);
        View bar = a.findViewById(R.id.portait_control);
        int w = bar.getWidth();
        Bitmap bmp = Bitmap.createBitmap(w, bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bmp));
        String drawn = "";
        // The bar spans 24 hours, so hour h is at x = w * h / 24; with w 480, hour 10 is at x 200.
        // Blue at 10 and 16 only gives 0110, the recorded span. NATIVE graphics mode makes draw
        // produce real pixels.
        for (int h : new int[] {8, 10, 16, 18}) drawn += bmp.getPixel(w * h / 24, bar.getHeight() / 2) == blue ? 1 : 0;
        assertEquals("0110", drawn);

        click(a, R.id.pause);
        idle(5000);
        // Five paused seconds leave progress unchanged.
        assertEquals(p, pm.getCurrentProgress(0));
        assertEquals(PLAY, icon(a, R.id.pause));
        click(a, R.id.pause);
        assertEquals(STOP, icon(a, R.id.pause));
        click(a, R.id.speedAdd);
        // In the speed dialog, child 1 of this root is the picker, and child 1 of child 0 applies
        // the choice.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) picker.getChildAt(1)).setValue(4);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        p = pm.getCurrentProgress(0);
        idle(10000);
        // Value 4 yields the 2X label, with 20 s of progress per 10 s of idle time.
        assertEquals(p + 20, pm.getCurrentProgress(0));
        assertEquals("2X", ((TextView) a.findViewById(R.id.speedAdd)).getText().toString());
        touch(bar, w / 2f, ACTION_DOWN);
        touch(bar, w / 2f, ACTION_UP);
        // Down and up at mid-bar seek to half of 24 hours, which is 12:00 on day 5.
        assertEquals(at(month, 5, 12), pm.getCurrentProgress(0));
        // A day whose only recording is shorter than 1000 s plays from its start after the delayed seek.
        assertTrue(until(() -> day(a, 25) != null));
        day(a, 25).performClick();
        assertTrue(until(() -> pm.isStreamPlayed(0) && pm.getCurrentProgress(0) == at(month, 25, 10)));
        idle(600);
        assertTrue(pm.isPlaying(0));
        assertEquals(at(month, 25, 10) + 1, pm.getCurrentProgress(0));
    }

    @Test
    public void liveViewRules() throws Exception {
        // Every PtzOperation maps to the one with the same name.
        for (PtzOperation op : PtzOperation.values()) assertEquals(op.name(), PlayOnlineActivity2.getPtzOperation(op).name());
        PlayOnlineActivity2 a = start(PlayOnlineActivity2.class, channels("1000001", -1, "2"));
        PlayManagerProxy pm = a.mPlayManager;
        assertTrue(until(() -> pm.isStreamPlayed(0) && pm.isStreamPlayed(1)));
        // All channels open both windows on a 4-cell page with none maximised; PTZ maximises
        // window 0 until it is turned off.
        assertEquals(4, pm.getPageCellNumber());
        assertFalse(pm.isWindowMax(0));
        click(a, R.id.cloud);
        assertTrue(pm.isWindowMax(0));
        click(a, R.id.cloud);
        assertFalse(pm.isWindowMax(0));
        // Back on the network, the player is rebuilt and the old one released.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // pm is the old proxy; the field now holds a new one, and the old windows no longer play.
        assertTrue(until(() -> a.mPlayManager != pm && a.mPlayManager.isStreamPlayed(1)));
        assertFalse(pm.isPlaying(0) || pm.isPlaying(1));
        // A play status still on its way when the screen goes is dropped.
        ActivityController<PlayOnlineActivity2> gone = Robolectric.buildActivity(PlayOnlineActivity2.class, channels("1000001", 0, "2")).setup();
        // The 0 travels as the message's obj, and the screen is destroyed before the looper
        // delivers the message.
        gone.get().mPlayOnlineHander.obtainMessage(PlayOnlineActivity2.KEY_Handler_Stream_Played, 0).sendToTarget();
        gone.pause().stop().destroy();
        idle(100);
        PlayOnlineActivity2 b = start(PlayOnlineActivity2.class, channels("1000002", 0, "2"));
        assertTrue(until(() -> b.mPlayManager.isStreamPlayed(0)));
        // A new screen for another device shows its own stream buttons, with main enabled and
        // assist disabled.
        assertTrue(b.findViewById(R.id.stream_main).isEnabled());
        assertFalse(b.findViewById(R.id.stream_assist).isEnabled());
    }

    @Test
    public void playbackRefusals() throws Exception {
        ActivityController<PlayBackActivity2> c = Robolectric.buildActivity(PlayBackActivity2.class, channels("1000001", 0, null)).setup();
        PlayBackActivity2 a = c.get();
        PlayManagerProxy pm = a.mPlayManager;
        // Before a day is chosen, pause only toasts, and touching the bar before a channel plays
        // toasts as well.
        click(a, R.id.pause);
        assertEquals("请选择播放的日期!", lastToast());
        View bar = a.findViewById(R.id.portait_control);
        int w = bar.getWidth(), today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        touch(bar, 0, ACTION_DOWN, ACTION_UP);
        assertEquals("请先打开视频通道", lastToast());
        assertTrue(until(() -> day(a, today) != null && day(a, today).getCurrentTextColor() == a.getColor(R.color.blue)));
        day(a, today).performClick();
        assertTrue(until(() -> pm.isStreamPlayed(0)));
        idle(600);
        // The right edge, the end of today, lies past any recording, so the seek is refused with a
        // toast while playback goes on.
        touch(bar, w, ACTION_DOWN);
        touch(bar, w, ACTION_UP);
        assertEquals("视频录像还未生成", lastToast());
        assertTrue(pm.isPlaying(0));
        // A touch at the left edge stops playback.
        touch(bar, 0, ACTION_DOWN);
        touch(bar, 0, ACTION_UP);
        assertFalse(pm.isPlaying(0));
        assertEquals(PLAY, icon(a, R.id.pause));
        // Leaving during a new playback releases the player and drops the pending seek.
        day(a, today).performClick();
        assertTrue(until(() -> pm.isStreamPlayed(0)));
        c.pause().stop().destroy();
        // Destroying the screen removed the pending seek message and cleared the channel of window
        // 0.
        assertFalse(a.mPlayBackHander.hasMessages(PlayBackActivity2.KEY_Handler_BACK_PALY_DELAY));
        assertNull(pm.getWindowChannelInfo(0));
    }

    @Test
    public void withoutPlatformSession() throws Exception {
        // The list is fetched while the session is still open; only the screens then run without
        // it.
        Intent i = channels("1000002", 0, null);
        logout();
        PlayOnlineActivity2 a = start(PlayOnlineActivity2.class, i);
        assertTrue(until(() -> icon(a, R.id.play) == PLAY));
        assertFalse(a.mPlayManager.isPlaying(0));
        start(PlayBackActivity2.class, i);
        assertTrue(until(() -> a.getString(R.string.play_net_error).equals(lastToast())));
    }
}
