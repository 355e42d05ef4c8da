/*
 * Sets an image resource as a view's background, scaled to the screen width and cropped to the
 * view's height. The cropping waits for the pre-draw pass, because the view's measured height is
 * only known then.
 */
package com.pelritec.gshwastemanager.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

public class ImageScreenMatchUtils {

    public static void scaleImage(final Activity context, final View view, int resId) {
        final Point point = new Point();
        context.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        final Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (srcBitmap == null) return;
        // Scale to screen width, keeping the aspect ratio
        int h = Math.round(srcBitmap.getHeight() * point.x * 1f / srcBitmap.getWidth());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, point.x, h, false);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scaledBitmap.isRecycled()) return true;
                // With the 1280-pixel bitmap and a view measured at 1000 pixels, viewHeight is
                // 1000 and cropY is 140. That keeps rows 140 to 1139, an equal cut from top and
                // bottom.
                int viewHeight = Math.min(view.getMeasuredHeight(), scaledBitmap.getHeight());
                int cropY = (scaledBitmap.getHeight() - viewHeight) / 2;
                Bitmap croppedBtimap = Bitmap.createBitmap(scaledBitmap, 0, cropY, scaledBitmap.getWidth(), viewHeight);
                // Once the source is recycled, later pre-draws return at the check above. If the
                // crop equals the source, it is kept and the background is set again on every
                // pre-draw.
                if (!croppedBtimap.equals(scaledBitmap)) {
                    scaledBitmap.recycle();
                    System.gc();
                }
                view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), croppedBtimap));
                return true;
            }
        });
    }

}
