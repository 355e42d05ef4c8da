/*
 * Lets the page in a WebView call native code through a JavaScript bridge and carries out the
 * screen-level work it asks for. Most bridge methods only pack their arguments into a Message with
 * a numeric what code and post it to MyHandler. MyHandler's switch then starts WebActivity, the
 * scanner, the monitor screen or a map app, shows toasts, logs out, or loads JavaScript into
 * mWebView. Getters and storage calls answer straight from WasteApplication. The owning screen
 * forwards its lifecycle through onPause, onResume and onReload, and reads isReload and getUrl.
 */
package com.pelritec.gshwastemanager.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.pelritec.gshwastemanager.application.WasteApplication;
import com.pelritec.gshwastemanager.entity.OpenEntity;
import com.pelritec.gshwastemanager.entity.OpenWindowsEntity;
import com.pelritec.gshwastemanager.entity.UserEntity;
import com.pelritec.gshwastemanager.entity.map.NavigationEntity;
import com.pelritec.gshwastemanager.ui.home.HomeActivity;
import com.pelritec.gshwastemanager.ui.monitor.DssMonitorActivity;
import com.pelritec.gshwastemanager.ui.scannerCode.HomeScannerCodeActivity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.mm.dss.monitor.group.DeviceFactory;
import com.mm.dss.monitor.utils.AnimationUtil;
import com.mm.dss.monitor.utils.LoginMonitor;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class Html5Utils {
    /**
     * Every activity, toast and dialog here is started from this WebView's Context, and case 1
     * casts that Context to Activity.
     */
    private final WebView mWebView;
    /**
     * The no-argument Handler constructor ties this to the looper of the thread that builds
     * Html5Utils. Bridge methods are called on WebView's own bridge thread, so they post here to
     * reach that thread.
     */
    private MyHandler handler = new MyHandler();
    /**
     * Kept after the first toast, so later messages replace its text instead of stacking new
     * toasts.
     */
    private Toast toast;
    /**
     * Set only by setReload from the page; nothing in this class clears it.
     */
    private boolean reload;

    public Html5Utils(WebView webView) {
        // On Lollipop and later this makes WebViews draw the whole document, not only the visible
        // part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        this.mWebView = webView;
    }

    @JavascriptInterface
    public String baseUrl() {
        return WasteApplication.getBaseUrl();
    }

    @JavascriptInterface
    public void loginSuccessData(String json) {
        UserEntity userEntity = GsonUtils.jsonFrom(json, UserEntity.class);
        if (userEntity != null) {
            LogUtils.LogI(Html5Utils.class, "用户登录：" + userEntity);
            WasteApplication.putToken(userEntity.getAccessToken());
            WasteApplication.putSp("user_id", userEntity.getId());
            WasteApplication.putSp("dw_name", userEntity.getName());
            WasteApplication.putSp("province", userEntity.getProvince());
            WasteApplication.putSp("city", userEntity.getCityRegion());
            WasteApplication.putSp("county", userEntity.getRegionCode());
            WasteApplication.putSp("roletype", userEntity.getRoleType());
            WasteApplication.putSp("companyId", userEntity.getCompanyId());
            WasteApplication.putSp("usrUrl", "app/index.html");
            // getImei also stores the id under "imei"; an empty id only posts a toast and does not
            // undo the login.
            String imei = getImei();
            if ("".equals(imei)) {
                toast("推送别名设置失败!");
            }
        }
    }

    @JavascriptInterface
    public void openHome() {
        // Code 0 makes MyHandler start HomeActivity.
        handler.sendEmptyMessage(0);
    }

    /**
     * 关闭当前窗口
     */
    @JavascriptInterface
    public void finshWindow() {
        // Code 1 makes MyHandler finish the current screen.
        handler.sendEmptyMessage(1);
    }

    /**
     * 新窗口打开页面
     *
     * @param json {"url":url,"title":title,"params":params}
     */
    @JavascriptInterface
    public void openWindows(String json) {
        // Gson returns null for a null or empty json, and the getters below then throw. Params is
        // written back out as JSON text, so it travels as a String extra.
        OpenWindowsEntity entity = GsonUtils.getGson().fromJson(json, OpenWindowsEntity.class);
        OpenEntity openEntity = new OpenEntity();
        openEntity.setUrl(entity.getUrl());
        openEntity.setTitle(entity.getTitle());
        openEntity.setParams(GsonUtils.getGson().toJson(entity.getParams()));
        Message message = new Message();
        message.obj = openEntity;
        // Code 7 is the same path the three-string overloads use.
        message.what = 7;
        handler.sendMessage(message);
    }

    /**
     * 新窗口打开页面
     *
     * @param url
     * @param title
     */
    @JavascriptInterface
    public void openWindows(String url, String title) {

        // This overload sends no params and goes through code 3.
        LogUtils.LogI("openWindows:" + url + " title:" + title);
        Message message = new Message();
        message.what = 3;
        OpenEntity openEntity = new OpenEntity();
        openEntity.setUrl(url);
        openEntity.setTitle(title);
        message.obj = openEntity;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void openBackWindows(String url, String title, boolean flag) {

        // Code 13 carries the back flag and also sets a fixed "flag" extra to true.
        LogUtils.LogI("openWindows:" + url + " title:" + title + " back:" + flag);
        Message message = new Message();
        message.what = 13;
        OpenEntity openEntity = new OpenEntity();
        openEntity.setUrl(url);
        openEntity.setTitle(title);
        openEntity.setBack(flag);
        message.obj = openEntity;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void openWindows(String url, String title, String params) {
        Message message = new Message();
        message.what = 7;
        OpenEntity openEntity = new OpenEntity();
        openEntity.setUrl(url);
        openEntity.setParams(params);
        openEntity.setTitle(title);
        message.obj = openEntity;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void openWindowsPrams(String url, String title, String prams) {
        LogUtils.LogI("openWindowsPrams: " +
                "url:" + url + " title:" + title + " params:" + prams);
        Message message = new Message();
        message.what = 7;
        OpenEntity openEntity = new OpenEntity();
        openEntity.setTitle(title);
        openEntity.setUrl(url);
        openEntity.setParams(prams);
        message.obj = openEntity;
        handler.sendMessage(message);
    }

    /**
     * 获取token
     *
     * @return
     */
    @JavascriptInterface
    public String getToken() {
        // Returns the token that loginSuccessData stored; loginOut (case 6) sets it to null.
        return WasteApplication.getToken();
    }

    @JavascriptInterface
    public String getRequestUrl(){
        return WasteApplication.getBaseUrl();
    }


    @JavascriptInterface
    public String appVersion() {
        // A fixed string, not read from the package info.
        return "1.3";
    }

    void toast(String msg) {
        // The toast is posted through the handler, not shown here, so this can be called from the
        // bridge thread.
        Message message = new Message();
        message.what = 4;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void loginOut() {
        // Code 6 runs the logout in MyHandler.
        handler.sendEmptyMessage(6);
    }

    /**
     * h5 存储
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void putData(String key, String value) {
        // Values are stored as strings in the same space as the keys loginSuccessData writes, so a
        // page write to user_id or city replaces those values.
        LogUtils.LogI("putData-> key:" + key + "  value:" + value);
        WasteApplication.putSp(key, value);
    }

    /**
     * 取缓存数据
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getData(String key) {
        String sp = WasteApplication.getSp(key);
        LogUtils.LogI("key:" + key + " value:" + sp);
        return sp;
    }

    /**
     * Turns a function name into a javascript: URL and loads it on the handler thread.
     */
    public void injectionJSFun(String url) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("javascript:");
        stringBuffer.append(url);
        // For example "refresh" becomes "javascript:refresh();", while "refresh(1)" is left as
        // "javascript:refresh(1)" with no semicolon added.
        stringBuffer.append(url.endsWith(")") ? "" : "();");

        Message message = new Message();
        message.what = 8;
        message.obj = stringBuffer.toString();
        LogUtils.LogI("url:" + stringBuffer.toString());
        handler.sendMessage(message);
    }

    public void onReload() {
        // These three call mWebView directly, so they must be called on the WebView's thread,
        // unlike the bridge methods.
        mWebView.reload();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    @JavascriptInterface
    public void openMonitor() {
        List<String> allValues = DeviceFactory.getInstance().getAllValues();
        // A null or empty device list shows the reconnect dialog instead of opening the monitor
        // screen (code 9).
        if (allValues == null || allValues.size() == 0) {
            showDialog();
        } else {
            handler.sendEmptyMessage(9);
        }
    }

    @JavascriptInterface
    public void scannerCode() {
        handler.sendEmptyMessage(5);
    }

    @JavascriptInterface
    public String mobileLocation() {
        try {
            double latitude = WasteApplication.getLocationEntity().getLatitude();
            // A zero latitude is read as no fix yet and starts AMap location updates. The JSON
            // below is built at once, so this call still returns the old values. Later calls see
            // what LocationUtils.onLocationChanged writes.
            if (latitude == 0 || latitude == 0) {
                LocationUtils.getLocation().startLocation(mWebView.getContext());
            }
            return GsonUtils.getGson().toJson(WasteApplication.getLocationEntity());
        } catch (Exception e) {
            // Any failure is printed, and the page gets null.
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public void gaodeNavigation(String json) {
        Message message = new Message();
        // Code 11 needs json that parses as NavigationEntity, and it needs the AMap app to be
        // installed.
        message.what = 11;
        message.obj = json;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void baiduNavigation(String json) {
        Message message = new Message();
        // Code 12 reads the same NavigationEntity json and opens the Baidu map app.
        message.what = 12;
        message.obj = json;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void bindDevices(String id){
        Message message = new Message();
        // Code 10 opens the scanner in device mode, passing id as a String extra.
        message.what =10;
        message.obj=id;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void setReload() {
        // The owning screen polls this through isReload.
        reload = true;
    }

    public boolean isReload() {
        return reload;
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    @JavascriptInterface
    public String getImei() {
        // Every call writes the result to the "imei" key. It writes an empty string when the id is
        // refused.
        TelephonyManager telephonyManager = (TelephonyManager) mWebView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // No phone-state permission, or a system that no longer gives the id to apps.
            imei = "";
        }
        WasteApplication.putSp("imei", imei);
        return imei;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Without CALL_PHONE granted, the call is dropped silently; ACTION_CALL dials directly
        // instead of opening the dialer.
        if (ActivityCompat.checkSelfPermission(mWebView.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void dataCacheClean() {
        Context context = WasteApplication.getContext();
        DataCleanUtils.cleanCache(context);
        DataCleanUtils.cleanDataBase(context);
        DataCleanUtils.cleanInternalCache(context);
        DataCleanUtils.cleanSharedPreference(context);
        DataCleanUtils.clear(context);
        DataCleanUtils.cleanExternalCache(context);
        DataCleanUtils.cleanFiles(context);
        // These two are written after all the cleaners run, so they are set whatever the cleaners
        // removed.
        SpGuideUtils.putSp(mWebView.getContext(), "guide", true);
        WasteApplication.putSp("isPush", true);
        Toast.makeText(context, "缓存清理成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each case must match the what code its sender uses. Any failure inside a case, such as a bad
     * cast, a missing JSON key or no activity to handle an intent, lands in the catch below. There
     * it is printed and dropped.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        // Starts HomeActivity with an empty Bundle of extras, then calls the
                        // animation helper on the current context.
                        Intent intent = new Intent(mWebView.getContext(), HomeActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        mWebView.getContext().startActivity(intent);
                        AnimationUtil.finishActivityAnimation(mWebView.getContext());
                        break;
                    case 1:
                        // A context that is not an Activity throws ClassCastException here, which
                        // the catch swallows.
                        AnimationUtil.finishActivityAnimation((Activity) mWebView.getContext());
                        break;
                    case 2:
                        // Expects msg.obj to be a JSONObject. A missing app_url throws
                        // JSONException, which the catch swallows.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Intent intent1 = new Intent(mWebView.getContext(), WebActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", jsonObject.getString("app_url"));
                        String title;
                        // A missing title and a JSON null title both become a null extra.
                        if (jsonObject.isNull("title")) {
                            title = null;
                        } else {
                            title = jsonObject.getString("title");
                        }
                        bundle1.putString("title", title);
                        intent1.putExtras(bundle1);
                        mWebView.getContext().startActivity(intent1);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 3:
                        // Passes only url and title, so WebActivity gets no params extra.
                        OpenEntity openEntity = (OpenEntity) msg.obj;
                        Intent intent2 = new Intent(mWebView.getContext(), WebActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", openEntity.getUrl());
                        bundle2.putString("title", openEntity.getTitle());
                        intent2.putExtras(bundle2);
                        mWebView.getContext().startActivity(intent2);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 4:
                        // The first toast is created and kept; later ones reuse it and only swap
                        // the text.
                        if (toast == null) {
                            toast = Toast.makeText(mWebView.getContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            toast.setText(msg.obj.toString());
                            toast.show();
                        }
                        break;
                    case 5:
                        Intent intent3 = new Intent(mWebView.getContext(), HomeScannerCodeActivity.class);
                        intent3.putExtra("title", "联单扫描");
                        mWebView.getContext().startActivity(intent3);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 6:
                        // Deletes the cached power.json file before clearing the rest of the
                        // internal cache.
                        String cache = mWebView.getContext().getCacheDir() + "/power/power.json";
                        File file = new File(cache);
                        file.delete();
                        DataCleanUtils.cleanInternalCache(mWebView.getContext());
                        // The token is cleared before all activities are finished and the login
                        // screen is started.
                        WasteApplication.putToken(null);
                        WasteApplication.finshAllAct();
                        WasteApplication.startLogin();
                        break;
                    case 7:
                        OpenEntity openEntity1 = (OpenEntity) msg.obj;
                        Intent intent4 = new Intent(mWebView.getContext(), WebActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("url", openEntity1.getUrl());
                        bundle3.putString("title", openEntity1.getTitle());
                        // Params is passed as a String, already JSON text when it came from
                        // openWindows(json).
                        bundle3.putString("params", openEntity1.getParams());
                        intent4.putExtras(bundle3);
                        mWebView.getContext().startActivity(intent4);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 8:
                        // Loading a javascript: URL runs the script in the current page instead of
                        // navigating away.
                        mWebView.loadUrl(msg.obj.toString());
                        break;
                    case 9:
                        LogUtils.LogI("打开视频界面");
                        // Reached only after openMonitor has found a non-empty device list.
                        Intent intent5 = new Intent(mWebView.getContext(), DssMonitorActivity.class);
                        mWebView.getContext().startActivity(intent5);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 10:
                        // Same scanner as case 5, plus devices set to true and the id from
                        // bindDevices.
                        Intent intent6 = new Intent(mWebView.getContext(), HomeScannerCodeActivity.class);
                        intent6.putExtra("title", "扫一扫");
                        intent6.putExtra("devices", true);
                        intent6.putExtra("id", msg.obj.toString());
                        mWebView.getContext().startActivity(intent6);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                    case 11:
                        // toast here posts a code 4 message back to this handler, so it shows
                        // after this case returns.
                        if (!Utils.isAvilible(mWebView.getContext(), "com.autonavi.minimap")) {
                            toast("未安装高德地图");
                        } else {
                            NavigationEntity entity = GsonUtils.getGson().
                                    fromJson(msg.obj.toString(), NavigationEntity.class);
                            // The current address is sent as sourceApplication and the destination
                            // address as poiname. For example, a destination at lat 26.6 and lon
                            // 106.7 adds "&lat=26.6&lon=106.7&dev=0".
                            Intent intent7 = Intent.getIntent("androidamap://navi?sourceApplication=" +
                                    WasteApplication.getLocationEntity().getAddress() +
                                    "&poiname=" + entity.getAddress() +
                                    "&lat=" + entity.getLatitude() +
                                    "&lon=" + entity.getLongitude() + "&dev=0");
                            mWebView.getContext().startActivity(intent7);
                        }
                        break;
                    case 12:
                        if (!Utils.isAvilible(mWebView.getContext(), "com.baidu.BaiduMap")) {
                            toast("未安装百度地图");
                        } else {
                            NavigationEntity entity = GsonUtils.getGson().
                                    fromJson(msg.obj.toString(), NavigationEntity.class);
                            StringBuffer gdb = new StringBuffer();
                            gdb.append("baidumap://map/navi?location=")
                                    .append(entity.getLatitude())
                                    .append(",")
                                    .append(entity.getLongitude())
                                    .append("&type=TIME");
                            Intent intent7 = new Intent(Intent.ACTION_VIEW, Uri.parse(gdb.toString()));
                            // Limits the intent to the Baidu map app, so no other app can take the
                            // URI.
                            intent7.setPackage("com.baidu.BaiduMap");
                            mWebView.getContext().startActivity(intent7);
                        }
                        break;
                    case 13:
                        OpenEntity openEntity2 = (OpenEntity) msg.obj;
                        Intent intent8 = new Intent(mWebView.getContext(), WebActivity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("url", openEntity2.getUrl());
                        bundle4.putString("title", openEntity2.getTitle());
                        bundle4.putBoolean("back", openEntity2.isBack());
                        // Unlike case 7, this case sends no params.
                        bundle4.putBoolean("flag", true);
                        intent8.putExtras(bundle4);
                        mWebView.getContext().startActivity(intent8);
                        AnimationUtil.activityZoomAnimation(mWebView.getContext());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDialog() {
        // The dialog cannot be cancelled by back or an outside tap. Connect starts the monitor
        // login again; Cancel only closes the dialog.
        new AlertDialog.Builder(mWebView.getContext()).setTitle("贵阳固废").setCancelable(false)
                .setMessage("视频监控连接失败,点击重新连接!")
                .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginMonitor.getInstance().initLogin(mWebView.getContext());
                    }
                }).setNegativeButton("取消", null)
                .show();
    }
}
