/*
 * Application object that holds process-wide static state: the app context, a cached login token,
 * one shared location entity and a list of live activities tracked through lifecycle callbacks. It
 * also offers static read and write helpers for the private "sp" preferences file. All of this is
 * set up only in the main process. Elsewhere, context and the activity list stay null, so the
 * static helpers need onCreate to have completed in that process. The finish helpers act on the
 * tracked list, in creation order.
 */
package com.pelritec.gshwastemanager.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelritec.gshwastemanager.entity.map.LocationEntity;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;
import com.pelritec.gshwastemanager.utils.Utils;
import com.mm.dss.monitor.application.DSSApplication;
import com.pelritec.gshwastemanager.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WasteApplication extends DSSApplication implements Application.ActivityLifecycleCallbacks {


    /**
     * Created once with zeros; every caller of getLocationEntity gets this same instance.
     */
    private static final LocationEntity locationEntity = new LocationEntity(0, 0);

    public static LocationEntity getLocationEntity() {
        return locationEntity;
    }

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private String alias = "";
    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application class is created in each of the app's processes; only the one named
        // after the package goes on to set up the static state.
        if (!Utils.getCurProcessName(this).equals("com.pelritec.gshwastemanager")) {
            return;
        }
        context = this;
        // Cached in memory so getToken avoids a preferences read; it is null when no token was
        // ever stored.
        token = getSp("token");

        LogUtils.LogI(WasteApplication.class, " token =  " + (token == null ? null : "***"));
        // The list must exist before the callbacks are registered, since onActivityCreated adds to
        // it.
        acts = new ArrayList<>(3);
        registerActivityLifecycleCallbacks(this);
        alias = getSp("imei", "");
        closeAndroidPDialog();
    }


    public static void putSp(String key, String value) {
        // Each helper opens the same private "sp" file and uses commit, which writes synchronously
        // before returning.
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void putSp(String key, Integer value) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putSp(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getSp(String key) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static String getSp(String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean getSp(String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static Integer getSpInt(String key) {
        SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
        // -1 doubles as the missing marker, so a stored -1 and an absent key both return null.
        int anInt = sp.getInt(key, -1);
        if (anInt == -1) {
            return null;
        }
        return anInt;
    }

    public static String getBaseUrl() {
        // The stored "baseUrl" overrides this default address when present.
        return getSp("baseUrl", "http://203.0.113.10:8011/");
    }

    public static String getToken() {
        return token;
    }

    public static void putToken(String token) {
        // Preferences are written first, then the cache, so later getToken calls match the stored
        // value.
        putSp("token", token);
        WasteApplication.token = token;

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_MODERATE and any higher level finish every tracked activity.
        if (level >= TRIM_MEMORY_MODERATE) {
            finshAllAct();
        }
    }

    public static Context getContext() {
        return context;
    }

    private static List<Activity> acts;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        acts.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        acts.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    //结束所有页面
    public static void finshAllAct() {
        try {
            for (Activity act : acts) {
                // Skips activities that are already closing, so finish is not called twice.
                if (!act.isFinishing() && !act.isDestroyed()) {
                    act.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startLogin() {
        Intent intent = new Intent(context, WebActivity.class);
        // Needed because the launch comes from the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", "app/denglu.html");
        intent.putExtra("back", false);
        context.startActivity(intent);
    }

    //结束最后 num 个页面
    public static void finshAct(int num) {
        try {
            int actNum = acts.size();
            // Finishes the newest num entries: with 5 tracked and num 2, indices 3 and 4. If num
            // exceeds the size, the first index is negative, and the exception is caught before
            // anything is finished.
            for (int i = actNum - num; i < actNum; i++) {
                acts.get(i).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getActNum() {
        // Returns -1 instead of a count when the list is missing, for example before onCreate has
        // set it.
        try {
            return acts.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 关闭Android P账号调用隐私API的弹窗弹窗
     */
    @SuppressLint("PrivateApi")
    private void closeAndroidPDialog() {
        try {
            // Each reflective block fails on its own: an exception is printed and the next step
            // still runs.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the current ActivityThread's mHiddenApiWarningShown field to true through
            // reflection.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
