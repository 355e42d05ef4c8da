/*
 * Checks that ImageScreenMatchUtils.scaleImage sets a view's background to the drawable scaled to
 * the screen width and cut to the view's height. Native graphics mode makes the pixels real. Three
 * views cover the normal cut, a drawable that is not a bitmap and is left without a background,
 * and a view taller than the scaled image, which gets the whole scaled image.
 */
package com.pelritec.gshwastemanager.utils;

import static com.pelritec.gshwastemanager.TestSupport.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelritec.gshwastemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreenMatchUtilsTest {
    @Test
    public void backgroundIsImageAtScreenWidthCutToViewHeight() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(act);
        View view = new View(act);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        View notBitmap = new View(act);
        root.addView(notBitmap, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 201));
        View tall = new View(act);
        root.addView(tall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        act.setContentView(root);
        ImageScreenMatchUtils.scaleImage(act, notBitmap, R.drawable.icon_close);
        ImageScreenMatchUtils.scaleImage(act, view, R.drawable.splash);
        ImageScreenMatchUtils.scaleImage(act, tall, R.drawable.splash);
        idle(100);
        Point screen = new Point();
        act.getWindowManager().getDefaultDisplay().getSize(screen);
        Bitmap bg = ((BitmapDrawable) view.getBackground()).getBitmap();
        assertEquals(screen.x, bg.getWidth());
        assertEquals(200, bg.getHeight());
        // splash: green, a white disc in the middle
        assertEquals(Color.WHITE, bg.getPixel(screen.x / 2, 100));
        assertNotEquals(Color.WHITE, bg.getPixel(2, 100));
        assertNull(notBitmap.getBackground());
        // A view taller than the scaled image gets the whole image.
        Bitmap splash = BitmapFactory.decodeResource(act.getResources(), R.drawable.splash);
        Bitmap whole = ((BitmapDrawable) tall.getBackground()).getBitmap();
        // The expected height is the image height scaled by screen width over image width,
        // rounded. For example, a 1000x2000 image on a 500-wide screen gives 2000*500/1000 = 1000
        // rows, fewer than the view's 20000.
        assertEquals(Math.round(splash.getHeight() * screen.x * 1f / splash.getWidth()), whole.getHeight());
    }
}
