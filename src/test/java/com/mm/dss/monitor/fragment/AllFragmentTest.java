/*
 * Logs the video platform in through LoginMonitor against platform data chosen by a system
 * property. It then checks the devices DeviceFactory holds, the openMonitor dialog and screen
 * start of the bridge, and how AllFragment renders its tree and buttons. Teardown restores the
 * sample data, clears GroupHelper and logs out, so each login starts from an empty tree.
 */
package com.mm.dss.monitor.fragment;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.business.adapter.DataAdapterImpl;
import com.mm.dss.monitor.R;
import com.mm.dss.monitor.group.DeviceFactory;
import com.mm.dss.monitor.group.GroupHelper;
import com.mm.dss.monitor.utils.LoginMonitor;
import com.pelritec.gshwastemanager.utils.Html5Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video platform login (as HomeActivity starts it) into the factories, the bridge's openMonitor, and AllFragment's tree. */
@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {
    /**
     * A plain AppCompatActivity hosts the fragments and serves as the context for login and the
     * web view.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void fresh() throws Exception {
        sample();
        GroupHelper.getInstance().clear();
        DataAdapterImpl.getInstance().logout();
    }

    private static void sample() {
        System.clearProperty("dss.platform.data");
    }

    /** Platform data json (null: the sample); waits for n devices in the tree. */
    private void login(String json, int n) throws Exception {
        if (json != null) {
            File f = File.createTempFile("dss", ".json");
            // The argument is spliced in raw after the password key. It can therefore close the
            // account object and append more fields, as treeButtonsAndEmptyGroups does; a plain
            // quoted word only changes the password.
            Files.write(f.toPath(), ("{\"account\":{\"user\":\"system\",\"password\":" + json + "}").getBytes("UTF-8"));
            System.setProperty("dss.platform.data", f.getPath());
        }
        LoginMonitor.getInstance().initLogin(host);
        // n is the expected device count, and a wrong password leaves 0.
        assertTrue(until(() -> DeviceFactory.getInstance().getAllValues().size() == n));
    }

    private ExpandableListView show(String group, int expand) throws Exception {
        AllFragment f = new AllFragment();
        Bundle b = new Bundle();
        b.putString("titleGroupId", group);
        f.setArguments(b);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        ExpandableListView list = f.getView().findViewById(R.id.device_area_list);
        Toast toast = ShadowToast.getLatestToast();
        // Waits for either an adapter or a toast newer than the one seen before, compared by
        // identity. The result is ignored because an empty group ends with a toast only.
        until(() -> list.getExpandableListAdapter() != null || ShadowToast.getLatestToast() != toast);
        if (expand >= 0) list.expandGroup(expand);
        idle(100);
        return list;
    }

    private static String texts(View v) {
        // Collects text depth first: each shown TextView adds its text and one space, and hidden
        // views are skipped.
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The n-th shown view with that text. */
    private static View button(View v, String text, int n) {
        ArrayList<View> out = new ArrayList<>();
        v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Hidden matches are dropped before indexing, so n counts only visible views.
        out.removeIf(b -> !b.isShown());
        return out.get(n);
    }

    @Test
    public void platformLoginFillsTheDeviceTree() throws Exception {
        login(null, 6);
        login("\"other\"", 0);
        // Restores the sample data so that the reconnect offered by the dialog can succeed.
        sample();
        Html5Utils bridge = new Html5Utils(new WebView(host));
        bridge.openMonitor();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频监控连接失败,点击重新连接!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button retries the login, which refills the tree with the sample's 6
        // devices.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> DeviceFactory.getInstance().getAllValues().size() == 6));
        // With a session open, openMonitor starts the monitor screen instead of showing the
        // dialog.
        bridge.openMonitor();
        idle(100);
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".DssMonitorActivity"));

        assertEquals("南明固废处置中心 预览 处置中心大门 回放 预览 处置中心车间 回放 预览 南明区人民医院 预览 ", texts(show("001001", 0)));
        ExpandableListView tree = show("001", 0);
        ((ExpandableListView) tree.findViewById(R.id.device_third_child_list)).expandGroup(0);
        idle(100);
        assertEquals("南明区 全部 南明固废处置中心 预览 处置中心大门 回放 预览 处置中心车间 回放 预览 南明区人民医院 预览 云岩区 全部 河道监测 全部 ", texts(tree));
    }

    @Test
    public void treeButtonsAndEmptyGroups() throws Exception {
        login(null, 6);
        ExpandableListView list = show("001001", 0);
        button(list, "预览", 0).performClick();
        Intent i = nextStarted();
        assertTrue(i.getComponent().getClassName().endsWith(".PlayOnlineActivity2"));
        assertEquals("001001", i.getStringExtra("titleGroupId"));
        // Preview sends the group and every channel of the device; playback from the second row
        // sends only that row's channel.
        assertEquals("[1000001$1$0$0 处置中心大门, 1000001$1$0$1 处置中心车间]", i.getSerializableExtra("channel_info_list").toString());
        button(list, "回放", 1).performClick();
        i = nextStarted();
        assertTrue(i.getComponent().getClassName().endsWith(".PlayBackActivity2"));
        assertEquals("[1000001$1$0$1 处置中心车间]", i.getSerializableExtra("channel_info_list").toString());

        // A custom platform with group 8 empty and group 9 holding device D, so the login waits
        // for one device.
        login("\"admin123\"},\"groups\":[{\"id\":\"8\"},{\"id\":\"9\"}],\"devices\":[{\"id\":\"D\",\"group\":\"9\"}]", 1);
        button(show("9", -1), "预览", 0).performClick();
        // Preview of device D only toasts, and the empty group 8 toasts without building a tree.
        assertEquals("该单位无数据或无权限查看", lastToast());
        show("8", -1);
        assertEquals(host.getString(R.string.device_group_is_null), lastToast());
    }
}
