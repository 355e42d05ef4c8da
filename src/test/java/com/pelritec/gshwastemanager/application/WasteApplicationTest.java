/*
 * Checks the application's record of open screens and its preference integer reading.
 * screensBookkeeping builds plain activities, which the app registers as they start. It reads back
 * which ones are finishing as a string of 'x' and '-' in start order. The second test covers the
 * null cases of getSpInt.
 */
package com.pelritec.gshwastemanager.application;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WasteApplicationTest {
    private static Activity[] screens(int n) {
        Activity[] a = new Activity[n];
        for (int i = 0; i < n; i++) a[i] = Robolectric.buildActivity(Activity.class).setup().get();
        return a;
    }

    private static String finishing(Activity[] a) {
        StringBuilder s = new StringBuilder();
        for (Activity x : a) s.append(x.isFinishing() ? 'x' : '-');
        return s.toString();
    }

    @Test
    public void screensBookkeeping() {
        Activity[] a = screens(4);
        assertEquals(4, WasteApplication.getActNum());
        // With four screens open, asking for five leaves all of them open, while 2 finishes the
        // two started last.
        WasteApplication.finshAct(5);
        assertEquals("----", finishing(a));
        WasteApplication.finshAct(2);
        assertEquals("--xx", finishing(a));
        WasteApplication.finshAllAct();
        assertEquals("xxxx", finishing(a));

        WasteApplication app = (WasteApplication) RuntimeEnvironment.getApplication();
        Activity[] b = screens(2);
        // TRIM_MEMORY_BACKGROUND leaves the screens alone; TRIM_MEMORY_MODERATE finishes every
        // one.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertEquals("--", finishing(b));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertEquals("xx", finishing(b));
    }

    @Test
    public void spIntMissingOrMinusOneIsNull() {
        assertNull(WasteApplication.getSpInt("n"));
        WasteApplication.putSp("n", 7);
        assertEquals(Integer.valueOf(7), WasteApplication.getSpInt("n"));
        // A stored -1 reads back as null, the same as a missing key.
        WasteApplication.putSp("n", -1);
        assertNull(WasteApplication.getSpInt("n"));
    }
}
