/*
 * Drives WebActivity under Robolectric through its shadow WebView. Each test stores a base url,
 * opens the activity with a relative or full url, and then checks several things: what the WebView
 * loaded, the toolbar title and the menu built from the "params" JSON, the swap to the error view,
 * the network-change receiver, and the progress bar and alert handling of its chrome client.
 * shadowWeb reads the WebView again on each call because the activity can replace it.
 */
package com.pelritec.gshwastemanager.ui.webAct;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.base.BaseActivity;
import com.pelritec.gshwastemanager.utils.Html5Utils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String BASE = "http://127.0.0.1:8011/";

    private static WebActivity open(Intent extras) {
        // This must come before start, because a relative url extra is loaded as the stored base
        // followed by that path.
        WasteApplication.putSp("baseUrl", BASE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(extras);
        WebActivity web = start(WebActivity.class, intent);
        idle(100);
        return web;
    }

    private static ShadowWebView shadowWeb(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.fragment_url_web_webView));
    }

    @Test
    public void loadsTitleMenuErrorRetryBack() {
        WebActivity web = open(new Intent().putExtra("url", "app/ldlist.html").putExtra("title", "联单列表").putExtra("back", true)
                .putExtra("params", "[{\"title\":\"扫一扫\",\"funName\":\"scan\"},{\"title\":\"刷新\",\"funName\":\"load(1)\"}]"));
        WebView webView = web.findViewById(R.id.fragment_url_web_webView);
        ShadowWebView shadow = shadowOf(webView);
        // A relative url is joined to the stored base, so "app/ldlist.html" becomes BASE +
        // "app/ldlist.html".
        assertEquals(BASE + "app/ldlist.html", shadow.getLastLoadedUrl());
        assertEquals("联单列表", ((TextView) web.findViewById(R.id.act_base_web_title)).getText().toString());

        // Each params entry becomes one toolbar menu item, titled by its "title", in array order.
        Menu menu = ((Toolbar) web.findViewById(R.id.act_base_toolbar)).getMenu();
        assertEquals(2, menu.size());
        assertEquals("扫一扫", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle(100);
        // A bare funName gets "()" and ";" added, so "scan" loads "javascript:scan();". A funName
        // that already has parentheses is loaded as given, so "load(1)" loads "javascript:load(1)"
        // with no semicolon.
        assertEquals("javascript:scan();", shadow.getLastLoadedUrl());
        assertEquals("刷新", menu.getItem(1).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        idle(100);
        assertEquals("javascript:load(1)", shadow.getLastLoadedUrl());

        View error = web.findViewById(R.id.webview_error);
        WebViewClient client = shadow.getWebViewClient();
        // The error is reported before onPageFinished, as a WebView reports it, and the views are
        // only checked after the page finishes.
        client.onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", BASE + "app/ldlist.html");
        client.onPageFinished(webView, BASE + "app/ldlist.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Tapping the hint reloads the same url. The error view stays until the next
        // onPageFinished with no error before it, which shows the WebView again.
        web.findViewById(R.id.error_hint).performClick();
        assertEquals(BASE + "app/ldlist.html", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(webView, BASE + "app/ldlist.html");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // With back set to true, onBackPressed finishes the activity here.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void plainLayoutFullUrlRawBaseAndNetworkReceiver() throws Exception {
        WebActivity web = open(new Intent().putExtra("url", "http://127.0.0.1:9/app/denglu.html").putExtra("back", false));
        // With back false the layout has no toolbar, so findViewById returns null.
        assertNull(web.findViewById(R.id.act_base_toolbar));
        // A url that already carries a scheme and host is loaded as it is, without the stored
        // base.
        assertEquals("http://127.0.0.1:9/app/denglu.html", shadowWeb(web).getLastLoadedUrl());
        assertTrue(shadowWeb(web).getJavascriptInterface("android") instanceof Html5Utils);
        // Reflection reads BaseActivity's presenter and model fields, and WebActivity must leave
        // both null.
        for (String name : new String[]{"mPresenter", "mModel"}) {
            Field field = BaseActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            assertNull(field.get(web));
        }

        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        WebView before = web.findViewById(R.id.fragment_url_web_webView);
        // While online, a connectivity broadcast keeps the same WebView instance.
        web.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertSame(before, web.findViewById(R.id.fragment_url_web_webView));
        // Going offline shows the no-network toast and still keeps the WebView.
        shadowOf(cm).setActiveNetworkInfo(null);
        web.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("无网络,加载失败!", lastToast());
        assertSame(before, web.findViewById(R.id.fragment_url_web_webView));
        shadowOf(cm).setActiveNetworkInfo(online);
        web.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        // Coming back online after an offline broadcast builds a new WebView and loads the same
        // full url into it.
        assertNotSame(before, web.findViewById(R.id.fragment_url_web_webView));
        assertEquals("http://127.0.0.1:9/app/denglu.html", shadowWeb(web).getLastLoadedUrl());
    }

    @Test
    public void progressBarAndNativeAlert() {
        WebActivity web = open(new Intent().putExtra("url", "app/index.html"));
        WebView webView = web.findViewById(R.id.fragment_url_web_webView);
        // The progress bar is the WebView's first child.
        ProgressBar bar = (ProgressBar) webView.getChildAt(0);
        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // At 100 the bar hides, and a later value below 100 shows it again.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());

        boolean[] confirmed = {false};
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // onJsAlert returns true because a native dialog handles the page's alert. That dialog
        // cannot be cancelled, and its positive button confirms the JsResult, which the lambda
        // records in confirmed.
        assertTrue(chrome.onJsAlert(webView, "u", "保存成功", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存成功", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(confirmed[0]);
    }
}
