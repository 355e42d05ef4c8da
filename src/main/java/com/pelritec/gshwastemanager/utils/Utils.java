/*
 * Stateless helpers used across the app: the current process's name, web view setup that reports
 * page errors and finished loads to a WebViewErrorListener and exposes Html5Utils to page scripts,
 * package and permission checks, and logging through LogUtils.
 */
package com.pelritec.gshwastemanager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.pelritec.gshwastemanager.application.WasteApplication;

import java.util.List;

public class Utils {

    /**
     * Callback pair for initWebView: webViewError when the main page fails, and loadSuccess each
     * time any page finishes loading.
     */
    public interface WebViewErrorListener {
        void webViewError();

        void loadSuccess();
    }

    /**
     * Name of the process this code runs in; null if the system does not list it.
     */
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The app may run several processes, so the match is on this process's pid rather
                // than on the package.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Sets the web view up and loads url: a relative path against the base URL, a full address
     * as it is. Returns the Html5Utils installed as the page's "android" interface.
     */
    public static Html5Utils initWebView(WebView webView, String url, final WebViewErrorListener listener) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for the page itself, not for its sub resources.
                log("onReceivedError " + errorCode + " " + description + " " + failingUrl);
                // The listener is called without a null check, here and in onPageFinished, so
                // callers must pass one.
                listener.webViewError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.loadSuccess();
            }
        });
        Html5Utils html5Utils = new Html5Utils(webView);
        // The bridge is added before loadUrl so that scripts on the very first page can already
        // reach it under the name android.
        webView.addJavascriptInterface(html5Utils, "android");
        // For example, app/denglu.html loads as the base URL followed directly by that path with
        // no separator added, while an http or https address loads unchanged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(WasteApplication.getBaseUrl() + url);
        }
        return html5Utils;
    }

    /**
     * True when an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        // A linear scan of the installed packages; flags 0 asks for basic info only, which is
        // enough to compare names.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermission(Context context, String permission) {
        // ContextCompat also answers on platform levels that grant permissions at install time.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void log(String msg) {
        LogUtils.LogI(Utils.class, msg);
    }
}
