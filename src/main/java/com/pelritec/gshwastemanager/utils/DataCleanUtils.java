/*
 * Removes the app's stored data one kind per call. The methods share no state, so they can be
 * called alone or in any order. All folder work goes through deleteFiles, which empties a folder
 * depth first and leaves the folder itself in place.
 */
package com.pelritec.gshwastemanager.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

/**
 * Deletes the app's local data, one kind per method.
 */
public class DataCleanUtils {

    /**
     * The web view's cache: its data folder and cache databases.
     */
    public static void cleanCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFiles(new File(context.getFilesDir().getParentFile(), "app_webview"));
    }

    public static void cleanDataBase(Context context) {
        // Any name works here, because only the parent of the returned path is used, and that
        // parent is the databases folder.
        deleteFiles(context.getDatabasePath("x").getParentFile());
    }

    public static void cleanInternalCache(Context context) {
        deleteFiles(context.getCacheDir());
    }

    public static void cleanSharedPreference(Context context) {
        // The preference files sit in the app's data folder, beside the files folder.
        File dir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                // A loaded copy would write its values back at its next commit: empty it first.
                context.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        // With every loaded copy already cleared, the xml files themselves can go.
        deleteFiles(dir);
    }

    /**
     * The web view's cookies and web storage.
     */
    public static void clear(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    public static void cleanExternalCache(Context context) {
        // When external storage is not mounted, nothing is deleted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    public static void cleanFiles(Context context) {
        deleteFiles(context.getFilesDir());
    }

    /**
     * Deletes what the folder holds, sub folders included; the folder itself stays.
     */
    private static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // A null folder, or one that cannot be listed, ends the call without deleting anything.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a folder that still holds
                // entries.
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
