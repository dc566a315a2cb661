/*
 * Checks the splash ad cycle on Robolectric: each start builds an AdSource as the app's start
 * does, showing what earlier starts kept while it fetches the boot list and its images for later
 * starts. serve writes the list into a temporary data folder and starts the stub server once, and
 * the server's refusal hook counts boot-list requests in answered. start waits for the kept images
 * and for its own request before it returns. Ads are shown through AdFragment in a bare
 * FragmentActivity, and the tests read back the clicked model and the countdown.
 */
package com.sina.sinaadsdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.fragment.AdFragment;
import com.sina.sinaadsdk.returnmodel.AdModel;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The splash ad: the boot list one start fetches is shown, one ad per start, by the next starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SplashAdTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    private Application app;
    /**
     * Counts boot-list requests the server has seen; start compares it with starts.
     */
    private final AtomicInteger answered = new AtomicInteger();
    /**
     * Number of AdSource objects built in this test, each one a start.
     */
    private int starts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File image = new File(data.getRoot(), "ad/boot.png");
        image.getParentFile().mkdirs();
        // Three image files with different contents, each named by an ad.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(data.getRoot(), "ad/boot2.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 2});
        Files.write(new File(data.getRoot(), "ad/boot3.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 3});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String ads) throws Exception {
        // The list is served from api/<bootAdPath>.json under the data root.
        File list = new File(data.getRoot(), "api/" + ApiUrls.bootAdPath + ".json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"result\":\"200\",\"data\":{\"dataList\":[" + ads + "]}}").getBytes(StandardCharsets.UTF_8));
        // The server is started on the first call only; later calls just rewrite the list, which
        // the next request then reads.
        if (server == null) {
            server = new StubServer(data.getRoot()) {
                @Override
                protected JsonObject refusal(String path, Map<String, String> p) {
                    if (path.endsWith(ApiUrls.bootAdPath)) {
                        answered.incrementAndGet();
                    }
                    return super.refusal(path, p);
                }
            }.start();
        }
    }

    private static String ad(String statId, String flag, String image) {
        // Every ad has type com_game, param 11 and showtime 3, and differs only in its stat id,
        // compare flag and image.
        return "{\"type\":\"com_game\",\"param\":\"11\",\"statId\":\"" + statId + "\",\"compareFlag\":\"" + flag
                + "\",\"showtime\":\"3\",\"adImageList\":[{\"url\":\"${server}ad/" + image + "\"}]}";
    }

    /** A start as InitActivity makes it; waits until this start's list and images are kept. */
    private AdSource start(int images) throws InterruptedException {
        // The source is built with the v3 base URL and the boot-ad path, the same arguments the
        // start passes.
        AdSource source = new AdSource(app, ApiUrls.v3ApiBaseUrl, ApiUrls.bootAdPath, null, null);
        starts++;
        File dir = new File(app.getFilesDir(), "splash_ad_images");
        // Waits until at least images files not ending in .part are kept and the server has seen
        // as many requests as there have been starts.
        new AppDriver().until(() -> {
            File[] kept = dir.listFiles((d, name) -> !name.endsWith(".part"));
            return kept != null && kept.length >= images && answered.get() >= starts;
        });
        // the server has answered this start; its answer reaches the main thread just after
        new AppDriver().until(() -> !AppDriver.requesting());
        return source;
    }

    @Test
    public void theNextStartShowsTheKeptAdWhoseClickGivesItsTarget() throws Exception {
        serve(ad("boot-1", "v1", "boot.png"));
        // Nothing has been kept before the first start, so it has no ad to show.
        assertFalse(start(1).hasAd());

        AdSource next = start(1);
        assertTrue(next.hasAd());
        // The showtime "3" of the list becomes 3 show seconds.
        assertEquals(3, next.getShowSeconds());
        final AdModel[] clicked = new AdModel[1];
        next.setOnAdClickListener(model -> clicked[0] = model);
        tapAd(next);
        assertEquals("com_game", clicked[0].getType());
        assertEquals("11", clicked[0].getParam());
    }

    /** Shows the start's ad on its page (AdFragment), and a finger taps the ad. */
    private static void tapAd(AdSource source) {
        // The fragment is added with commitNow so its view exists before the tap.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdFragment page = new AdFragment();
        page.setAdSource(source);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Tapping the ad's image view hands its model to the click listener.
        new AppDriver().tap(page.getView().findViewById(R.id.draweview));
    }

    @Test
    public void theAdPageCountsItsSecondsDown() throws Exception {
        serve(ad("boot-1", "v1", "boot.png"));
        start(1);
        AdSource next = start(1);
        AppDriver driver = new AppDriver();
        driver.current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdFragment page = new AdFragment();
        page.setAdSource(next);
        ((FragmentActivity) driver.current).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The countdown starts from the ad's showtime of 3 and then reaches 2.
        driver.waitFor("3秒");
        driver.waitFor("2秒");
    }

    /** Shows the start's ad and taps it: the ad's stat id. */
    private static String show(AdSource source) {
        // A one-element array lets the lambda hand the stat id back.
        final String[] id = new String[1];
        source.setOnAdClickListener(model -> id[0] = model.getStatId());
        tapAd(source);
        return id[0];
    }

    @Test
    public void anUnchangedListTakesTurnsAndAChangedOneStartsOver() throws Exception {
        // With list a and b unchanged, start one only keeps it, and starts two, three and four
        // show a, b, a in turn.
        serve(ad("a", "a1", "boot.png") + "," + ad("b", "b1", "boot2.png"));
        start(2);
        assertEquals("a", show(start(2)));
        assertEquals("b", show(start(2)));
        assertEquals("a", show(start(2)));

        // Start five still shows b from the kept old list while it fetches c, whose image makes
        // three files; starts six and seven start over on the new list and show c, its only ad,
        // both times.
        serve(ad("c", "c1", "boot3.png"));
        assertEquals("b", show(start(3)));
        assertEquals("c", show(start(3)));
        assertEquals("c", show(start(3)));
    }
}
