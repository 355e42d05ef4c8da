/*
 * One shared Handler, bound to the looper of the thread that loads this class.
 */
package com.pelritec.gshwastemanager.utils;

import android.os.Handler;

public class HandlerUtils {

    public static Handler handler = new Handler();

}
