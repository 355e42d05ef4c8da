/*
 * Opens OffLineDataActivity for a role and a region or company key against a BackendServer. It
 * compares the title together with the visible list or empty-view texts. The title carries a
 * bracketed count only when the list request succeeded: 1 device for the city, 0 for the company,
 * and no count for an unknown region or a stopped server.
 */
package com.pelritec.gshwastemanager.ui.monitor.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.TestSupport;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.ui.monitor.DssMonitorActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OffLineDataActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The screen's title and list texts once the backend answered. */
    private static String open(String role, String key, String code) throws Exception {
        WasteApplication.putSp("roletype", role);
        WasteApplication.putSp(key, code);
        OffLineDataActivity a = TestSupport.start(OffLineDataActivity.class, new Intent());
        ExpandableListView list = a.findViewById(R.id.device_off_list);
        // Waits for whichever of the empty view or the filled list is shown. The list's parent is
        // read so that the texts of both count.
        assertTrue(TestSupport.until(() -> a.findViewById(R.id.ll_empty).isShown() || list.isShown() && list.getExpandableListAdapter() != null));
        return ((TextView) a.findViewById(R.id.tv_title)).getText() + "|"
                + DssMonitorActivityTest.screen((View) list.getParent());
    }

    @Test
    public void titleCountsOfflineDevicesAndGroupsListThem() throws Exception {
        // The one offline device appears under its group row.
        assertEquals("掉线列表(1)|云岩医疗废物处置厂|处置厂大门|", open("3", "city", "520100"));
    }

    @Test
    public void emptyAndFailedListsShowTheEmptyView() throws Exception {
        assertEquals("掉线列表(0)|暂无数据|", open("5", "companyId", "C001"));
        assertEquals("掉线列表|未找到该行政区划|", open("3", "city", "999999"));
        assertEquals("未找到该行政区划", TestSupport.lastToast());
        // With the server stopped, the county request fails too.
        backend.stop();
        assertEquals("掉线列表|加载数据失败，请稍后再试|", open("4", "county", "520102"));
    }
}
