/*
 * Starts the cloud play page for game 101 with the ad-event flag set, through Robolectric's full
 * activity lifecycle, while the server rule refuses the connection. The page must toast the
 * server's message and then finish.
 */
package com.sina.sina973.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.sina973.StandInServer;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Cloud test play: the stand-in server refuses the connection, so no session and no play time start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class RFGamePlayActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void refusedConnectionShowsTheServersWordAndClosesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFGamePlayActivity.class)
                .putExtra("gamedetailid", "101").putExtra("postEventWithadRFGame", true);
        RFGamePlayActivity activity = Robolectric.buildActivity(RFGamePlayActivity.class, intent).setup().get();
        // until returns whether the condition became true, so the assert fails if the page never
        // finishes within the wait.
        assertTrue(new AppDriver().until(activity::isFinishing));
        assertTrue(activity.isFinishing());
        // The latest toast must carry the server's message shown when it refuses.
        assertEquals("试玩暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
