/*
 * Attaches a StateLayout to a bare FrameLayout page and steps it through loading, empty, retry and
 * hidden. After each setState it idles the main looper so posted visibility changes land before
 * the checks. The overlay returned by attachTo is searched once for its panels, and the same view
 * references are checked at every step. The retry callback passed to attachTo adds each view it
 * receives to a list, so a tap on the retry container can be counted.
 */
package com.sina.sina973.custom.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The loading / retry / empty overlay that the list and detail pages put over their content. */
@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {

    @Test
    public void switchesPanelsAndHidingTakesTheOverlayOffThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        final List<View> retries = new ArrayList<>();
        StateLayout state = new StateLayout(activity);
        View overlay = state.attachTo(page, retries::add);
        View retry = overlay.findViewById(R.id.retry_container);
        View shimmer = overlay.findViewById(R.id.shimmer_view_container);
        View empty = overlay.findViewById(R.id.empty_view_container);

        // Loading shows the overlay with only the shimmer panel among those checked; the empty
        // panel stays GONE.
        state.setState(StateLayout.SHOW_LOADING);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, shimmer.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // The message is set before switching to SHOW_EMPTY, and the next assertions read it back
        // from the empty panel's text view.
        state.setMessage("暂无数据");
        state.setState(StateLayout.SHOW_EMPTY);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", ((TextView) overlay.findViewById(2131296677)).getText().toString());

        state.setState(StateLayout.SHOW_RETRY);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, empty.getVisibility());
        // The tap goes through AppDriver onto the retry container while the retry panel is up, and
        // the callback must run exactly once.
        new AppDriver().tap(retry);
        assertEquals(1, retries.size());

        state.setState(StateLayout.HIDE_STATE);
        ShadowLooper.idleMainLooper();
        // HIDE_STATE hides the whole overlay and not only its panels, which uncovers the page
        // beneath.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
