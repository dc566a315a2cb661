/*
 * Exercises AdManager2's ad requests and an ad's click path against a stub server on a temporary
 * folder. setUp writes one ad for the home_rec_list block into that folder and records the
 * parameters of adStatistics requests. The two subscribers collect whatever requestAd posts on the
 * default EventBus, either an AdItem or an AdBlockEvent. request() clears what was caught, asks
 * for a block and returns the first event. The click test reports a click stat, routes the ad's
 * type and param from an activity, and then checks the started intent and the reported parameters.
 */
package com.sina.sina973.bussiness.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.applcation.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.analytics.EventPageManager;
import com.sina.sina973.start.AppDriver;
import stubserver.StubServer;

/** An in-feed ad block: AdManager2 posts the server's ad, a click routes it and is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class InFeedAdTest {
    /**
     * Each test gets a fresh folder as the server's data root, and it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    /**
     * Both kinds of event land in this list, so it is typed Object and request() casts the first
     * one.
     */
    private final List<Object> events = new ArrayList<Object>();
    /**
     * Each map holds the parameters of one adStatistics call, in the order they were seen.
     */
    private final List<Map<String, String>> stats = new ArrayList<Map<String, String>>();

    @Before
    public void setUp() throws Exception {
        // The file name carries the request path and its blockId. Only home_rec_list gets data
        // here, so taskBottom gets no ad.
        File ads = new File(data.getRoot(), "api/app/advertising/adInfoList@blockId=home_rec_list.json");
        ads.getParentFile().mkdirs();
        // The test expects ${server} to be replaced by server.url(), as the image URL check shows.
        Files.write(ads.toPath(), ("{\"result\":\"200\",\"data\":{\"dataList\":[{\"type\":\"game\",\"param\":\"11\","
                + "\"statId\":\"s1\",\"adImageList\":[{\"url\":\"${server}ad/banner.png\",\"width\":\"690\",\"height\":\"260\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // An anonymous subclass lets the test see the statistics calls.
        server = new StubServer(data.getRoot()) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                // Parameters are recorded only for paths that end in adStatistics.
                if (path.endsWith("app/advertising/adStatistics")) {
                    stats.add(p);
                }
                // Delegating keeps the base server's answer for every path, including the recorded
                // ones.
                return super.refusal(path, p);
            }
        }.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onAd(AdItem item) {
        events.add(item);
    }

    @Subscribe
    public void onNoAd(AdManager2.AdBlockEvent event) {
        events.add(event);
    }

    private Object request(String blockId) throws InterruptedException {
        // AdManager2 is a singleton, so clearing first keeps an earlier request's event from being
        // taken for this one.
        events.clear();
        AdManager2.getInstance().requestAd(blockId);
        // until keeps polling until the subscriber has caught an event.
        new AppDriver().until(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void aBlockGetsItsAdWhoseClickOpensTheGameAndIsReported() throws Exception {
        AdItem item = (AdItem) request(AdConstants.homeRecList);
        assertEquals(AdConstants.homeRecList, item.getBlockId());
        assertEquals(server.url() + "ad/banner.png", item.getAdImage().getUrl());

        // A bare Activity hosts the click, and its shadow records the activity the click starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment home = new Fragment();
        Fragment topic = new Fragment();
        // Resuming home before topic leads the test to expect home as eventRef and topic as
        // eventSrc.
        EventPageManager.getInstance().onFragmentResumed(home);
        EventPageManager.getInstance().onFragmentResumed(topic);
        // The stat is reported before routing. It reaches the server on its own schedule, so the
        // test waits for it later.
        AdStatReporter.reportAdStat(item.getAdModel().getStatId(), item.getBlockId(), AdConstants.clickAction, null);
        AdClickHandler.handleAdAction(item.getAdModel().getType(), item.getAdModel().getParam(), activity);

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("11", game.getStringExtra("gameId"));
        // This wait covers the time until the adStatistics call has been recorded.
        new AppDriver().until(() -> !stats.isEmpty());
        Map<String, String> stat = stats.get(0);
        assertEquals("s1", stat.get("statId"));
        assertEquals("click", stat.get("method"));
        // The page values are compared to the fragments' toString() results.
        assertEquals(home.toString(), stat.get("eventRef"));
        assertEquals(topic.toString(), stat.get("eventSrc"));
        // The two pages are destroyed in reverse order, so the page manager singleton does not
        // carry them into other tests.
        EventPageManager.getInstance().onFragmentDestroyed(topic);
        EventPageManager.getInstance().onFragmentDestroyed(home);
    }

    @Test
    public void aBlockWithoutAdsGetsTheNoAdEvent() throws Exception {
        // No data file exists for taskBottom, so the event must be an AdBlockEvent; an AdItem here
        // would make the cast fail.
        Object event = request(AdConstants.taskBottom);
        assertEquals(AdConstants.taskBottom, ((AdManager2.AdBlockEvent) event).getBlockId());
    }
}
