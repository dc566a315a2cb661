/*
 * Opens the test-play list fragment in a bare FragmentActivity. A StandInServer answers the rec
 * and hot section requests with one game each. The test waits for the recommended game, switches
 * to the 热门 tab and checks that the recommended row has left the screen. It then taps the hot
 * row's play button and reads the game id from the started intent.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sina.sina973.StandInServer;
import com.sina.sina973.activity.RFGamePlayActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The test-play list: recommended and hot games, each with a button that starts its cloud test play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TestPlayGameListFragmentTest {
    @Rule
    public StandInServer server = new StandInServer();
    private final AppDriver app = new AppDriver();

    /**
     * Builds a reply holding one game: result "200" and a data.list whose only entry has the given
     * absId and abstitle. For example, games("602", "热门试玩") gives one row with that title, and its
     * play button should carry 602.
     */
    private static String games(String id, String name) {
        return "{\"result\":\"200\",\"data\":{\"list\":[{\"absId\":\"" + id + "\",\"abstitle\":\"" + name + "\"}]}}";
    }

    @Test
    public void tabsListTheirSectionAndPlayStartsTheCloudTestPlay() throws Exception {
        // Each section is served from its own path, with the section query written into the file
        // name after '@'. The two tabs get different titles, so the test can tell which list is
        // showing.
        server.put("api/app/find/findGameList@section=rec.json", games("601", "推荐试玩"));
        server.put("api/app/find/findGameList@section=hot.json", games("602", "热门试玩"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestPlayGameListFragment list = new TestPlayGameListFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the visibility
        // hint below is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        app.current = host;
        list.setUserVisibleHint(true); // as a pager shows its page (the list's host is not in the code)
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "推荐试玩") != null));
        assertNotNull(AppDriver.find(app.screen(), "推荐试玩"));

        app.tapText("热门");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "热门试玩") != null));
        // Once the hot title shows, the recommended one must be gone: the tab switch replaces the
        // list rather than adding to it.
        assertNull(AppDriver.find(app.screen(), "推荐试玩"));

        // The button is looked up inside the view that holds the title text. That makes the tapped
        // play belong to game 602 and not to whichever row comes first.
        app.tap(((View) AppDriver.find(app.screen(), "热门试玩").getParent()).findViewById(com.sina.sina973.R.id.game_play_bt));
        Intent play = app.nextStarted();
        assertEquals(RFGamePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("602", play.getStringExtra("gamedetailid"));
    }
}
