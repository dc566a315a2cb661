/*
 * Builds the video SDK's landscape player activity under the app's application class. It checks
 * that the manifest fixes the activity to landscape and that the app's own layout is inflated,
 * found by its root view id.
 */
package com.sina.sina973.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ActivityInfo;

import com.sina.sina973.R;
import com.sina.sina973.applcation.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video SDK's full-screen player screen, as the app declares and lays it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class Sina973VideoLandscapeActivityTest {
    @Test
    public void opensInLandscapeWithTheAppsPlayerLayout() throws Exception {
        Sina973VideoLandscapeActivity screen = Robolectric.buildActivity(Sina973VideoLandscapeActivity.class).setup().get();
        // The orientation is read from the declared ActivityInfo, not from the running activity's
        // rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).screenOrientation);
        assertNotNull(screen.findViewById(R.id.videolandscape_root));
    }
}
