package com.sina.sinagame.windowattacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The window base of the text dialog, the ban notice and the filter popup. */
@RunWith(RobolectricTestRunner.class)
public class WindowAttacherTest {

    static class Probe extends WindowAttacher {
        int inits;
        int binds;
        int hides;
        View content;

        Probe(Activity activity) {
            // The list item's text view plays the dimmed mask around the window.
            super(activity, android.R.layout.simple_list_item_1, android.R.id.text1);
        }

        @Override
        protected void onInitView(View contentView) {
            inits++;
            content = contentView;
        }

        @Override
        protected void onBindView(View contentView) {
            binds++;
        }

        @Override
        protected void onHide() {
            hides++;
        }
    }

    @Test
    public void inflatesOnceRebindsOnEveryShowAndTheMaskDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Probe probe = new Probe(activity);

        probe.show();
        assertTrue(probe.isShowing());
        probe.content.findViewById(android.R.id.text1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(probe.isShowing());
        assertEquals(1, probe.hides);

        probe.toggle();
        assertTrue(probe.isShowing());
        probe.toggle();
        assertFalse(probe.isShowing());
        assertEquals(1, probe.inits);
        assertEquals(2, probe.binds);
        assertEquals(2, probe.hides);
    }
}
