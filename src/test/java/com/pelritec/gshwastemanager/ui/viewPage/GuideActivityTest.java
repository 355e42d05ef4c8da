/*
 * Checks the guide screen's exit button under Robolectric: starting GuideActivity with a url and a
 * back flag starts nothing by itself, and one click must record in the "guide" preferences that
 * the guide was seen, start WebActivity with the same url and back extras and no title, and finish
 * the guide.
 */
package com.pelritec.gshwastemanager.ui.viewPage;

import static com.pelritec.gshwastemanager.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.ui.webAct.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void buttonStoresFlagOpensLoginAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GuideActivity.class).putExtra("url", "app/denglu.html").putExtra("back", false);
        GuideActivity guide = start(GuideActivity.class, intent);
        idle(100);
        // Nothing may be started before the click, so the intent read after it can only come from
        // the button.
        assertNull(nextStarted());
        guide.findViewById(R.id.tvInNew).performClick();
        assertTrue(app.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("guide", false));
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("app/denglu.html", next.getStringExtra("url"));
        assertFalse(next.getBooleanExtra("back", true));
        assertNull(next.getStringExtra("title"));
        assertTrue(guide.isFinishing());
    }
}
