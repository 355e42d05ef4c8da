/*
 * Checks HomeScannerCodeActivity in its two modes, opened the way the page bridge Html5Utils opens
 * it. scannerCode() gives the waybill mode with a number search bar; bindDevices(id) gives the
 * device mode without it. Each decoded code or search either opens WebActivity and finishes the
 * scanner, or is refused: a toast, nothing started, and scanning restarts.
 */
package com.pelritec.gshwastemanager.ui.scannerCode;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.utils.Html5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeScannerCodeActivityTest {
    /**
     * Accepted as a waybill code and opened unchanged.
     */
    private static final String WAYBILL = "http://waste-portal.example/pro_transfer/zhuanyi/weixFeiwuForm.jsp?id=7";

    /** Opens the scanner the way the page bridge does (scannerCode / bindDevices). */
    private static HomeScannerCodeActivity open(boolean devices) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The bridge is built over a WebView in a plain activity, and the intent it starts is then
        // used to build the scanner itself.
        Html5Utils bridge = new Html5Utils(new WebView(Robolectric.buildActivity(Activity.class).setup().get()));
        if (devices) bridge.bindDevices("C001"); else bridge.scannerCode();
        idle(0);
        Intent intent = nextStarted();
        assertEquals(HomeScannerCodeActivity.class.getName(), intent.getComponent().getClassName());
        return start(HomeScannerCodeActivity.class, intent);
    }

    private static Intent opened(HomeScannerCodeActivity act, String url, String title) {
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertEquals(title, next.getStringExtra("title"));
        assertTrue(act.isFinishing());
        return next;
    }

    private static void refused(HomeScannerCodeActivity act, Runnable action, String toast) {
        // Clearing the log first means scansAgain() sees only the restart caused by this refusal.
        ShadowLog.clear();
        action.run();
        assertEquals(toast, lastToast());
        assertNull(nextStarted());
        assertFalse(act.isFinishing());
    }

    private static boolean scansAgain() {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("初始化扫一扫view"));
    }

    @Test
    public void waybillMode() {
        HomeScannerCodeActivity act = open(false);
        assertEquals("联单扫描", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // A code that is not a waybill address is refused and scanning restarts. The matching
        // address opens as it is, with the flag and back extras set.
        refused(act, () -> act.onScanQRCodeSuccess("LD20260001"), "此二维码不是联单二维码!");
        assertTrue(scansAgain());
        act.onScanQRCodeSuccess(WAYBILL);
        Intent web = opened(act, WAYBILL, "查看电子联单");
        assertTrue(web.getBooleanExtra("flag", false) && web.getBooleanExtra("back", false));

        HomeScannerCodeActivity search = open(false);
        EditText number = search.findViewById(R.id.my_camera_seachEdit);
        number.setText("  ");
        refused(search, () -> search.findViewById(R.id.my_camera_seachBut).performClick(), "单号不能为空");
        // Blank input is refused. Surrounding spaces are trimmed before the number goes into the
        // appNumber query.
        number.setText(" LD20260001 ");
        search.findViewById(R.id.my_camera_seachBut).performClick();
        opened(search, "app/weifei/saoyisao/ldlist.html?appNumber=LD20260001", "查看电子联单");
    }

    @Test
    public void deviceMode() {
        HomeScannerCodeActivity act = open(true);
        assertEquals(View.GONE, act.findViewById(R.id.my_camera_linearLayout).getVisibility());
        // Both https and http addresses are refused in device mode.
        refused(act, () -> act.onScanQRCodeSuccess("https://example.org/d?1"), "此二维码不是设备绑定二维码!");
        assertTrue(scansAgain());
        refused(act, () -> act.onScanQRCodeSuccess("http://example.org/d?1"), "此二维码不是设备绑定二维码!");
        // A camera error only shows a toast.
        act.onScanQRCodeOpenCameraError();
        assertEquals("扫码错误！", lastToast());
        // A plain code opens the binding page, with the code as imei and the id given to
        // bindDevices.
        act.onScanQRCodeSuccess("860001");
        opened(act, "app/yifei/sbgl/sbbd.html?imei=860001&id=C001", "设备绑定");
    }
}
