// Stand-in for the video platform SDK's TimeDataHelper: day bounds of a Calendar in ms and a date as text.
package com.android.dahua.dhcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeDataHelper {
    /** 00:00:00.000 of the calendar's day. */
    public static long getStartTimeByDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** 23:59:59.999 of the calendar's day. */
    public static long getEndTimeByDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day.getTimeInMillis();
    }

    public static String getDateEN(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
