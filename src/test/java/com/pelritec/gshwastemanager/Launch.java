/*
 * Walks the app's start flow in one test. Each loop step either answers the newest permission
 * request or builds the next activity the app started. The loop stops when nothing new is started
 * or after ten steps. settle advances the main looper between steps.
 */
package com.pelritec.gshwastemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/**
 * The start: plays Android's part for the app under Robolectric. Starts the backend stand-in on
 * 127.0.0.1, points the app's base-URL setting at it, launches the manifest's launcher activity,
 * grants the permissions it asks for, starts each screen it opens, and prints the screen it lands
 * on, with a screenshot in target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/backend/data.json"));
        // Started on port 0; the address actually in use is read back through getBaseUrl.
        backend.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base URL is stored before the first activity reads
        // it.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString("baseUrl", backend.getBaseUrl()).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        // Holds the request already answered. The shadow keeps returning its last request, so
        // comparing by identity keeps that request from being granted twice.
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 10; i++) {
            settle();
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                // A step spent on permissions does not look for a started activity, which gives
                // the screen a settle to react to the grant.
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // An intent with no component names no app class to build, so it is only printed.
            if (next.getComponent() == null) {
                System.out.println("Intent outside the app: " + next);
                continue;
            }
            // The previous screen stays alive; only the newest one is followed.
            screen = start(next);
        }
        settle();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // Each round moves the main looper two seconds ahead, then sleeps 100 ms of real time
            // so that work on other threads, such as backend replies, can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(100);
        }
    }

    private static void print(View view) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
