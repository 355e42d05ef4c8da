/*
 * Each test opens a fully set-up WebActivity, takes the Html5Utils object registered on its
 * WebView as "android", and calls bridge methods by name through js(). js() also checks that each
 * method is exposed to JavaScript and then runs the queued main-looper work. Results are checked
 * where the bridge leaves them: the "sp" preferences and WasteApplication's stored values, started
 * intents, toasts, files in the app's directories, and whether activities are finishing. The tests
 * cover the login session and logout, the login input rules, opening and closing windows, page
 * data and reload, location, navigation, calls and cache cleaning.
 */
package com.pelritec.gshwastemanager.utils;

import static com.pelritec.gshwastemanager.TestSupport.lastToast;
import static com.pelritec.gshwastemanager.TestSupport.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.entity.map.LocationEntity;
import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's "android" bridge on a real WebActivity, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class Html5UtilsBridgeTest {
    private static final String MENU = "[{\"title\":\"保存\",\"funName\":\"save\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Login fields are asserted in this preferences file, the one named "sp".
     */
    private final SharedPreferences sp = app.getSharedPreferences("sp", 0);

    private ActivityController<WebActivity> open(String url) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", url).putExtra("back", false);
        // setup() takes the activity through create, start and resume, so the WebView and bridge
        // exist when open returns. The controller is returned so a test can drive later lifecycle
        // steps.
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private static WebView web(WebActivity a) {
        return a.findViewById(R.id.fragment_url_web_webView);
    }

    private static Html5Utils bridge(WebActivity a) {
        return (Html5Utils) shadowOf(web(a)).getJavascriptInterface("android");
    }

    /** Calls a method the page can see (it must carry @JavascriptInterface), then runs the main looper. */
    private static Object js(Html5Utils b, String name, Object... args) throws Exception {
        // Overloads are told apart only by argument count, so openWindows with one, two or three
        // strings reaches a different method each time.
        for (Method m : Html5Utils.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // The check fails, naming the method, when the method lacks the annotation a page
                // needs to call it.
                assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
                Object result = m.invoke(b, args);
                // Runs the work the call posted to the main thread, such as starting activities or
                // showing toasts, before the caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void assertWindow(String url, String title, String params, boolean back) {
        Intent i = nextStarted();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals(title, i.getStringExtra("title"));
        assertEquals(params, i.getStringExtra("params"));
        // The back value must arrive under both the "back" and the "flag" extras.
        assertEquals(back, i.getBooleanExtra("back", false));
        assertEquals(back, i.getBooleanExtra("flag", false));
    }

    private void phone(String imei) {
        // The device id set here is what the bridge stores as "imei" at login.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
    }

    @Test
    public void session() throws Exception {
        phone("864000000000001");
        WebActivity login = open("app/denglu.html").get();
        Html5Utils b = bridge(login);
        // Page fields are stored under other keys: accessToken as token, id as user_id, name as
        // dw_name, cityRegion as city, regionCode as county, and roleType as roletype.
        js(b, "loginSuccessData", "{\"accessToken\":\"tk1\",\"id\":\"u9\",\"name\":\"南明区人民医院\",\"province\":\"520000\","
                + "\"cityRegion\":\"520100\",\"regionCode\":\"520102\",\"roleType\":\"3\",\"companyId\":\"C002\"}");
        assertEquals("tk1", js(b, "getToken"));
        String[][] stored = {{"token", "tk1"}, {"user_id", "u9"}, {"dw_name", "南明区人民医院"}, {"province", "520000"},
                {"city", "520100"}, {"county", "520102"}, {"roletype", "3"}, {"companyId", "C002"},
                {"usrUrl", "app/index.html"}, {"imei", "864000000000001"}};
        for (String[] kv : stored) {
            assertEquals(kv[0], kv[1], sp.getString(kv[0], null));
        }
        js(b, "openHome");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());

        WebActivity index = open("app/index.html").get();
        WebActivity page = open("app/ld.html").get();
        // Logout must also delete the power/power.json cache file.
        File power = new File(app.getCacheDir(), "power/power.json");
        power.getParentFile().mkdirs();
        Files.write(power.toPath(), "{}".getBytes());
        // Called from one page, loginOut clears the token in memory and in preferences and
        // finishes every open WebActivity, not only the caller. It then opens the login page with
        // back false.
        js(bridge(page), "loginOut");
        assertNull(WasteApplication.getToken());
        assertNull(sp.getString("token", null));
        assertFalse(power.exists());
        assertTrue(index.isFinishing() && page.isFinishing());
        Intent again = nextStarted();
        assertEquals(WebActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("app/denglu.html", again.getStringExtra("url"));
        assertFalse(again.getBooleanExtra("back", true));
    }

    @Test
    public void loginRules() throws Exception {
        // An empty device id; with it, a valid login still shows the push-alias failure toast.
        phone("");
        Html5Utils b = bridge(open("app/denglu.html").get());
        // Malformed JSON, a JSON array, an empty string and a bare JSON string are each ignored,
        // and none of the keys gets stored.
        for (String bad : new String[] {"{bad", "[1]", "", "\"text\""}) {
            js(b, "loginSuccessData", bad);
        }
        assertNull(js(b, "getToken"));
        assertFalse(sp.contains("token") || sp.contains("user_id") || sp.contains("roletype"));
        // Numeric id and roleType are stored as their string form, so 7 is stored as "7".
        js(b, "loginSuccessData", "{\"accessToken\":\"tk2\",\"id\":7,\"roleType\":5}");
        assertEquals("7", sp.getString("user_id", null));
        assertEquals("5", sp.getString("roletype", null));
        assertEquals("推送别名设置失败!", lastToast());
        // Without the phone-state permission the login still goes through, with the same warning.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Clearing the toasts makes sure the toast checked below comes from this login and not the
        // previous one.
        ShadowToast.reset();
        js(b, "loginSuccessData", "{\"accessToken\":\"tk3\",\"id\":8}");
        assertEquals("8", sp.getString("user_id", null));
        assertEquals("推送别名设置失败!", lastToast());
    }

    @Test
    public void windows() throws Exception {
        WebActivity a = open("app/index.html").get();
        Html5Utils b = bridge(a);
        // The single-argument form takes a JSON object, and its params array arrives as the same
        // JSON text that was sent.
        js(b, "openWindows", "{\"url\":\"app/ld.html\",\"title\":\"联单\",\"params\":" + MENU + "}");
        assertWindow("app/ld.html", "联单", MENU, false);
        // Every form passes back false except openBackWindows, which passes its boolean. Forms
        // without params leave that extra null.
        js(b, "openWindows", "app/a.html", "标题A");
        assertWindow("app/a.html", "标题A", null, false);
        js(b, "openWindows", "app/b.html", "标题B", MENU);
        assertWindow("app/b.html", "标题B", MENU, false);
        js(b, "openWindowsPrams", "app/c.html", "标题C", MENU);
        assertWindow("app/c.html", "标题C", MENU, false);
        js(b, "openBackWindows", "app/d.html", "标题D", true);
        assertWindow("app/d.html", "标题D", null, true);
        // Exactly five windows were started, and no opener finishes the calling page. Only
        // finshWindow does that.
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        js(b, "finshWindow");
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageData() throws Exception {
        ActivityController<WebActivity> c = open("app/index.html");
        Html5Utils b = bridge(c.get());
        // Before a baseUrl is stored the bridge returns its built-in default. Storing one changes
        // what baseUrl and getRequestUrl return at once.
        assertEquals("http://203.0.113.10:8011/", js(b, "baseUrl"));
        WasteApplication.putSp("baseUrl", "http://127.0.0.1:8011/");
        assertEquals("http://127.0.0.1:8011/", js(b, "baseUrl"));
        assertEquals("http://127.0.0.1:8011/", js(b, "getRequestUrl"));
        js(b, "putData", "ldNo", "LD001");
        assertEquals("LD001", js(b, "getData", "ldNo"));
        // An unknown key gives null.
        assertNull(js(b, "getData", "none"));

        WebView w = web(c.get());
        c.pause().stop().restart().resume();
        // A stop and restart alone does not reload the page. After setReload, the next restart and
        // resume reload it once.
        assertEquals(0, shadowOf(w).getReloadInvocations());
        js(b, "setReload");
        c.pause().stop().restart().resume();
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void device() throws Exception {
        Html5Utils b = bridge(open("app/index.html").get());
        // The bridge reads the location held in WasteApplication, so setting fields on that shared
        // entity is enough.
        LocationEntity here = WasteApplication.getLocationEntity();
        here.setLatitude(26.58);
        here.setLongitude(106.71);
        here.setAddress("贵阳市南明区");
        // mobileLocation returns JSON text with latitude and longitude as numbers, plus the
        // address.
        JSONObject loc = new JSONObject((String) js(b, "mobileLocation"));
        assertEquals(26.58, loc.getDouble("latitude"), 0);
        assertEquals(106.71, loc.getDouble("longitude"), 0);
        assertEquals("贵阳市南明区", loc.getString("address"));

        String nav = "{\"address\":\"南明区人民医院\",\"latitude\":\"26.57\",\"longitude\":\"106.72\"}";
        // While neither map package is installed, each navigation call shows a not-installed toast
        // and starts nothing.
        js(b, "gaodeNavigation", nav);
        assertEquals("未安装高德地图", lastToast());
        js(b, "baiduNavigation", nav);
        assertEquals("未安装百度地图", lastToast());
        assertNull(nextStarted());
        // Registering both packages with the package manager is what lets the navigation calls
        // start an intent.
        for (String pkg : new String[] {"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        js(b, "gaodeNavigation", nav);
        // The gaodeNavigation uri carries the current address set above as sourceApplication, the
        // target's address as poiname, and its coordinates as lat and lon.
        assertEquals("androidamap://navi?sourceApplication=贵阳市南明区&poiname=南明区人民医院&lat=26.57&lon=106.72&dev=0",
                nextStarted().getDataString());
        js(b, "baiduNavigation", nav);
        Intent baidu = nextStarted();
        assertEquals("baidumap://map/navi?location=26.57,106.72&type=TIME", baidu.getDataString());
        // The baiduNavigation intent is bound to its package, and its uri gives the target as
        // latitude,longitude.
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());

        js(b, "callPhone", "08511234567");
        // Without CALL_PHONE granted nothing starts. With it, the bridge starts ACTION_CALL on a
        // tel: uri.
        assertNull(nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        js(b, "callPhone", "08511234567");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08511234567", call.getDataString());

        // Mounting external storage makes getExternalCacheDir usable, so a file can be written
        // there and checked afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // There is one file each in the cache, files, database, external cache and app_webview
        // directories, and all must be gone after cleaning.
        File[] junk = {new File(app.getCacheDir(), "img/a.png"), new File(app.getFilesDir(), "f.txt"),
                app.getDatabasePath("x.db"), new File(app.getExternalCacheDir(), "e.txt"),
                new File(app.getFilesDir().getParentFile(), "app_webview/w.txt")};
        for (File f : junk) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), "x".getBytes());
        }
        WasteApplication.putSp("user_id", "u1");
        js(b, "dataCacheClean");
        assertEquals("", WasteApplication.getSp("user_id", ""));
        for (File f : junk) {
            assertFalse(f.getPath(), f.exists());
        }
        // Cleaning clears stored user data, yet the guide flag and isPush end up true afterwards.
        assertTrue(SpGuideUtils.getSp(app, "guide", false));
        assertTrue(WasteApplication.getSp("isPush", false));
        assertEquals("缓存清理成功", lastToast());
    }
}
