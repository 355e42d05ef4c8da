/*
 * Resolves the Activity behind a Context and sets its window transition right after a finish or
 * start, which is when overridePendingTransition takes effect.
 */
package com.mm.dss.monitor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.mm.dss.monitor.R;

/**
 * Screen transitions: a screen just started zooms in, a closed screen zooms out.
 */
public class AnimationUtil {
    /** Finishes the activity behind context and plays the zoom-out exit. */
    public static void finishActivityAnimation(Context context) {
        Activity activity = activity(context);
        if (activity != null) {
            activity.finish();
            // 0 leaves the screen being revealed without an animation.
            activity.overridePendingTransition(0, R.anim.zoom_out);
        }
    }

    /** Plays the zoom-in transition for a screen just started from context. */
    public static void activityZoomAnimation(Context context) {
        Activity activity = activity(context);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.zoom_in, 0);
        }
    }

    private static Activity activity(Context context) {
        // Unwraps wrappers until an Activity appears; an application context yields null, and both
        // helpers then do nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
