/*
 * Helpers every screen test shares. backend() starts a BackendServer and stores its base URL under
 * "baseUrl", so the app's requests go to it. until() and idle() run the paused main looper so that
 * posted work completes. start(), nextStarted() and lastToast() build screens and read back what
 * they left behind. Tests call backend() before starting any screen and stop the returned server
 * themselves.
 */
package com.pelritec.gshwastemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelritec.gshwastemanager.application.WasteApplication;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Shared steps of the tests: the backend stand-in, the main looper, screens and toasts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in on 127.0.0.1 with the given data and points the app at it. */
    public static BackendServer backend(String dataJson) throws Exception {
        // A relative data path is resolved against the working directory of the test run.
        BackendServer server = new BackendServer(new File(dataJson));
        server.start(0);
        WasteApplication.putSp("baseUrl", server.getBaseUrl());
        return server;
    }

    public static BackendServer backend() throws Exception {
        return backend("stubs/backend/data.json");
    }

    /** Runs the main looper until the condition holds (work on other threads included), at most 10 s. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep cap the wait near 10 s. The condition is checked after
        // each idle and before the sleep, so one that already holds returns without sleeping. A
        // timeout returns false, for the caller to assert.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper, delayed tasks of the next few seconds included. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
