/*
 * Serves a game list of three entries, the middle one without absId, and refreshes GameIdCache. It
 * then checks that nextAbsId hands out the two ids one after the other and then returns to the
 * first.
 */
package com.sina.sina973.bussiness.testplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sina.sina973.StandInServer;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The free-play task's next game: ids of the test-play ad section, handed out in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GameIdCacheTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void idsComeInTurnAndStartOverSkippingGamesWithoutId() throws Exception {
        // Only g1 and g2 carry an absId, so the cache has two ids to cycle over.
        server.put("api/app/find/findGameList@section=ad.json", "{\"result\":\"200\",\"data\":{\"list\":["
                + "{\"absId\":\"g1\"},{\"abstitle\":\"no id\"},{\"absId\":\"g2\"}]}}");
        GameIdCache cache = GameIdCache.getInstance();
        cache.refresh(true);
        String[] first = new String[1];
        // The refresh answers later, so nextAbsId is polled until it gives an id. The array keeps
        // that first value for the checks below.
        assertTrue(new AppDriver().until(() -> (first[0] = cache.nextAbsId()) != null));
        String second = cache.nextAbsId();
        assertTrue(Arrays.asList("g1", "g2").contains(first[0]));
        assertTrue(Arrays.asList("g1", "g2").contains(second));
        assertNotEquals(first[0], second);
        // This is the third call: with two ids the turn wraps around, e.g. g1, g2, g1.
        assertEquals(first[0], cache.nextAbsId());
    }
}
