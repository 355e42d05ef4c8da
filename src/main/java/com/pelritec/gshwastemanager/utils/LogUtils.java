/*
 * Writes info-level log lines, with a tag naming the calling class when one is given.
 */
package com.pelritec.gshwastemanager.utils;

import android.util.Log;

public class LogUtils {
    static boolean flag = true;

    public static <T> void LogI(Class clazz, T msg) {
        if (!flag) return;
        // For example, LogI(Foo.class, null) logs "null" under the tag "gsh_log:_ClassName:Foo".
        Log.i(clazz != null ? "gsh_log:_ClassName:" + clazz.getSimpleName().toString() : "gsh_log:", msg == null ? "null" : msg.toString());
    }

    public static <T> void LogI(T msg) {
        if (!flag) return;
        LogI(null, msg);
    }
}
