/*
 * Reads and writes boolean flags in the private "guide" preferences file. For example,
 * dataCacheClean sets "guide" to true.
 */
package com.pelritec.gshwastemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpGuideUtils {
    public static void putSp(Context context, String key, boolean value) {
        SharedPreferences.Editor guide = context.getSharedPreferences("guide", Context.MODE_PRIVATE).edit();
        guide.putBoolean(key, value);
        // commit writes synchronously, so the value is on disk when this returns.
        guide.commit();
    }

    public static boolean getSp(Context context, String key,boolean flag){
        // flag is returned when the key has never been written.
        return context.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(key,flag);
    }
}
