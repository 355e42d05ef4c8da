/*
 * Checks where MainActivity routes after its splash. A skip tap or the timed fade leads to
 * GuideActivity, WebActivity or HomeActivity, depending on the stored guide flag and user. When
 * permissions are missing, they are requested first. Preferences written in one step persist into
 * the next launch within the same test, so the order of the steps matters.
 */
package com.pelritec.gshwastemanager;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.ui.viewPage.GuideActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.utils.SpGuideUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * When a user is stored, openMessage is passed on to HomeActivity.
     */
    private static MainActivity launch(boolean openMessage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return start(MainActivity.class, intent.putExtra("openMessage", openMessage));
    }

    private static void grantAll() {
        // The six permissions the screen requests; with all of them granted, skip routes without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE");
    }

    private static Intent routed(Class<?> to) {
        // Takes the next started intent, so each call consumes one start.
        Intent next = nextStarted();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void skipWithPermissionsRoutesByGuideAndUser() {
        grantAll();
        MainActivity main = launch(false);
        main.findViewById(R.id.act_main_skip).performClick();
        // A second tap and the end of the fade open nothing more.
        main.findViewById(R.id.act_main_skip).performClick();
        // Three seconds cover the fade and the delayed check; both taps and the timer together
        // must start the guide only once.
        idle(3000);
        Intent next = routed(GuideActivity.class);
        assertEquals("app/denglu.html", next.getStringExtra("url"));
        // back defaults to true here, so false means the extra was put explicitly.
        assertFalse(next.getBooleanExtra("back", true));
        assertTrue(main.isFinishing());
        assertNull(nextStarted());

        // With the guide flag stored, the same skip opens WebActivity on the login page.
        SpGuideUtils.putSp(main, "guide", true);
        main = launch(false);
        main.findViewById(R.id.act_main_skip).performClick();
        next = routed(WebActivity.class);
        assertEquals("app/denglu.html", next.getStringExtra("url"));
        assertFalse(next.getBooleanExtra("back", true));

        // A stored user id and page route to HomeActivity, with that page as url.
        WasteApplication.putSp("user_id", "u1");
        WasteApplication.putSp("usrUrl", "app/qy/index.html");
        main = launch(true);
        // No skip: the fade ends, a second later the check runs.
        idle(3000);
        next = routed(HomeActivity.class);
        assertEquals("app/qy/index.html", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("openMessage", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void askedPermissionsGrantedOrDenied() {
        MainActivity main = launch(false);
        main.findViewById(R.id.act_main_skip).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Without grants, skip requests all six permissions with request code 1.
        assertEquals(1, asked.requestCode);
        assertEquals(6, asked.requestedPermissions.length);
        // The request itself shows up as a started intent, which is consumed here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        routed(GuideActivity.class);

        main = launch(false);
        main.findViewById(R.id.act_main_skip).performClick();
        // Consumes the permission intent so that the final check sees only routing starts.
        nextStarted();
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial toasts, finishes the screen and starts nothing.
        assertEquals("没有授权权限，无法运行。", lastToast());
        assertTrue(main.isFinishing());
        assertNull(nextStarted());
    }
}
