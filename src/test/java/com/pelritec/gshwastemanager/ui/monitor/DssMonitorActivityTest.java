/*
 * Drives DssMonitorActivity against a BackendServer, with the platform's devices already loaded.
 * Each tab's page is opened, its lists are fully expanded, and the visible texts are compared as
 * one "|"-joined string. open() stores the role and the region or company key that the screen
 * reads. page() waits for the tab's fragment to show either a list or its empty view, and screen()
 * expands and collects. The play and playback buttons start intents carrying the chosen channels
 * and a group id, which channels() reads back.
 */
package com.pelritec.gshwastemanager.ui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.business.entity.ChannelInfo;
import com.mm.dss.monitor.activity.PlayBackActivity2;
import com.mm.dss.monitor.activity.PlayOnlineActivity2;
import com.mm.dss.monitor.group.DeviceFactory;
import com.mm.dss.monitor.group.GroupHelper;
import com.mm.dss.monitor.utils.LoginMonitor;
import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.TestSupport;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.ui.monitor.offline.OffLineDataActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/**
 * The tall screen lets the lists create a view for every row, since texts() only sees rows that
 * exist as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DssMonitorActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // GroupHelper is cleared and login runs again in every test, then the test waits for
        // DeviceFactory to hold devices, so every tree is built from freshly loaded platform data.
        GroupHelper.getInstance().clear();
        LoginMonitor.getInstance().initLogin(RuntimeEnvironment.getApplication());
        assertTrue(TestSupport.until(() -> !DeviceFactory.getInstance().getAllValues().isEmpty()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static DssMonitorActivity open(String role, String key, String code) {
        WasteApplication.putSp("roletype", role);
        WasteApplication.putSp(key, code);
        return TestSupport.start(DssMonitorActivity.class, new Intent());
    }

    /** Tab i's page once the backend answered, every group expanded. */
    private static View page(DssMonitorActivity a, int i) throws Exception {
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(i);
        // A one-element array lets the lambda hand the found view out.
        View[] root = new View[1];
        assertTrue(TestSupport.until(() -> {
            // The tag is the one FragmentPagerAdapter gives its pages, built from the pager id and
            // the position.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
            root[0] = f == null ? null : f.getView();
            return root[0] != null && (root[0].findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE
                    || ((ExpandableListView) root[0].findViewById(R.id.device_area_list)).getExpandableListAdapter() != null);
        }));
        return root[0];
    }

    /** The visible texts under v, "|"-separated, after expanding every list group (nested ones too). */
    public static String screen(View v) {
        // Groups nested inside a row only exist after the first expansion, so a second round
        // expands them. Nesting deeper than that would stay collapsed.
        for (int round = 0; round < 2; round++) {
            expand(v);
            TestSupport.idle(100);
        }
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void expand(View v) {
        if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null) {
            for (int g = 0; g < ((ExpandableListView) v).getExpandableListAdapter().getGroupCount(); g++) {
                ((ExpandableListView) v).expandGroup(g);
            }
        }
        for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) expand(((ViewGroup) v).getChildAt(c));
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree. Every TextView, buttons included,
        // adds its text and a '|'.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) texts(((ViewGroup) v).getChildAt(c), sb);
    }

    private static List<String> channels(Intent i) {
        List<String> names = new ArrayList<>();
        for (Object c : (List<?>) i.getSerializableExtra("channel_info_list")) names.add(((ChannelInfo) c).getName());
        return names;
    }

    @Test
    public void tabsDrawTheBackendTreeWithPlatformChannelsAndOpenThePlayers() throws Exception {
        // Role "3" with a city key gives three tabs. The first two are grouped by area under
        // header rows; the third is listed flat.
        DssMonitorActivity a = open("3", "city", "520100");
        View companies = page(a, 0);
        assertEquals("南明区|全部|南明固废处置中心|预览|处置中心大门|回放|预览|处置中心车间|回放|预览|"
                + "云岩区|全部|云岩医疗废物处置厂|预览|处置厂大门|回放|预览|", screen(companies));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tablayout).getVisibility());
        assertEquals("南明区|全部|南明区人民医院|预览|医废暂存间|回放|预览|云岩区|全部|云岩区中医院|预览|医废暂存间|回放|预览|",
                screen(page(a, 1)));
        View rivers = page(a, 2);
        assertEquals("南明河|预览|南明河上游|回放|预览|南明河下游|回放|预览|小车河|预览|小车河口|回放|预览|", screen(rivers));

        // findViewById takes the first match in the tree. This plays the first row, with both its
        // channels and group id "2", while the playback button below sends only its own channel.
        rivers.findViewById(R.id.device_play).performClick();
        Intent live = TestSupport.nextStarted();
        assertEquals(PlayOnlineActivity2.class.getName(), live.getComponent().getClassName());
        assertEquals(List.of("南明河上游", "南明河下游"), channels(live));
        assertEquals("2", live.getStringExtra("titleGroupId"));
        companies.findViewById(R.id.channelListPlayback).performClick();
        Intent back = TestSupport.nextStarted();
        assertEquals(PlayBackActivity2.class.getName(), back.getComponent().getClassName());
        assertEquals(List.of("处置中心大门"), channels(back));

        a.findViewById(R.id.tv_abnormal).performClick();
        assertEquals(OffLineDataActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void roleShapesTheTreeAndHidesTheTabs() throws Exception {
        // Role "4" with a county key shows a single unit without area headers. Its play sends
        // group id "1", and the tabs stay shown.
        DssMonitorActivity county = open("4", "county", "520102");
        View page = page(county, 0);
        assertEquals("南明固废处置中心|预览|处置中心大门|回放|预览|处置中心车间|回放|预览|", screen(page));
        page.findViewById(R.id.device_play).performClick();
        Intent live = TestSupport.nextStarted();
        assertEquals(List.of("处置中心大门", "处置中心车间"), channels(live));
        assertEquals("1", live.getStringExtra("titleGroupId"));
        assertEquals(View.VISIBLE, county.findViewById(R.id.tablayout).getVisibility());

        // Role "5" with a companyId shows the same unit but hides the tab layout.
        DssMonitorActivity company = open("5", "companyId", "C001");
        assertEquals("南明固废处置中心|预览|处置中心大门|回放|预览|处置中心车间|回放|预览|", screen(page(company, 0)));
        assertEquals(View.GONE, company.findViewById(R.id.tablayout).getVisibility());
        // Rebuilt by the system from saved state, the pages still report to the screen.
        Bundle state = new Bundle();
        // State saved by one instance is handed to a fresh one through setup(state).
        Robolectric.buildActivity(DssMonitorActivity.class, new Intent()).setup().saveInstanceState(state);
        DssMonitorActivity restored = Robolectric.buildActivity(DssMonitorActivity.class, new Intent()).setup(state).get();
        page(restored, 0);
        assertEquals(View.GONE, restored.findViewById(R.id.tablayout).getVisibility());

        // An unlisted role such as "9" draws the same area-grouped tree as "3".
        assertTrue(screen(page(open("9", "city", "520100"), 0)).startsWith("南明区|全部|南明固废处置中心|"));

        backend.stop();
        // With this data the city view shows only the empty-view text and hides the tabs.
        backend = TestSupport.backend("src/test/resources/monitor-unnamed.json");
        DssMonitorActivity unnamed = open("3", "city", "520100");
        assertEquals("暂无数据|", screen(page(unnamed, 0)));
        assertEquals(View.GONE, unnamed.findViewById(R.id.tablayout).getVisibility());
        // A county unit whose device has no channels: its row expands and plays to a toast.
        View noChannels = page(open("4", "county", "520100"), 0);
        assertEquals("|预览|", screen(noChannels));
        noChannels.findViewById(R.id.device_play).performClick();
        assertEquals("该单位无数据", TestSupport.lastToast());
    }

    @Test
    public void backendErrorsShowInTheEmptyView() throws Exception {
        // An unknown region code puts the error text in the empty view of both the first and the
        // third tab, and also shows it as a toast.
        DssMonitorActivity a = open("3", "city", "999999");
        assertEquals("未找到该行政区划|", screen(page(a, 0)));
        assertEquals("未找到该行政区划|", screen(page(a, 2)));
        assertEquals("未找到该行政区划", TestSupport.lastToast());

        // With the server stopped the request fails, and both pages show the load-failure text
        // instead.
        backend.stop();
        a = open("3", "city", "520100");
        assertEquals("加载数据失败，请稍后再试|", screen(page(a, 0)));
        assertEquals("加载数据失败，请稍后再试|", screen(page(a, 2)));
    }
}
