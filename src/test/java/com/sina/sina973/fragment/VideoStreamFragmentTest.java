/*
 * Tests the video feed fragment in a bare FragmentActivity, with a StandInServer serving a
 * two-video feed and, in some tests, a comment list. openVideoTab attaches the fragment and waits
 * until the first page shows its anchor's name. page reads a laid-out page from the fragment's
 * RecyclerView, and player reads the fragment's private player by reflection. Tests that call
 * useWifi mark the network as WiFi before opening the tab; the first test does not, so it meets
 * the mobile-data prompt.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.video.VideoPlayGuard;
import com.sina.sina973.StandInServer;
import com.sina.sina973.activity.WeiboVideoCommentDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.start.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.greenrobot.eventbus.EventBus;

import app.model.DescriptionHolder;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** The Video tab: the feed from the stand-in server, one shared player, the non-WiFi prompt, follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VideoStreamFragmentTest {
    @Rule
    public StandInServer server = new StandInServer();
    private final AppDriver app = new AppDriver();

    /**
     * Builds one feed entry. The id serves as both absId and label and names the video and
     * thumbnail files, while the anchor id and name fill the nested anchor object. ${server} is
     * left literal in the text. Every entry carries comment_count 2, which
     * eachVideoShowsItsCommentCount reads back.
     */
    private static String item(String id, String anchor, String anchorName) {
        return "{\"absId\":\"" + id + "\",\"label\":\"" + id + "\",\"video_url\":\"${server}video/" + id
                + ".mp4?Expires=4102444800\",\"thumbnail\":{\"url\":\"${server}img/" + id
                + ".png\",\"width\":1280,\"height\":720},\"comment_count\":2,\"anchor\":{\"absId\":\"" + anchor
                + "\",\"abstitle\":\"" + anchorName + "\"}}";
    }

    /** Hosts the tab the way MainTabFragment does, with the feed the server holds. */
    private VideoStreamFragment openVideoTab() throws Exception {
        // The two entries, v1 by u1 then v2 by u2, are put before the fragment is attached, so its
        // first feed load gets them. u1's name is what the wait below looks for.
        server.put("api/app/recVideo/getVideoList.json", "{\"result\":\"200\",\"data\":{\"list\":["
                + item("v1", "u1", "主播甲") + "," + item("v2", "u2", "主播乙") + "]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoStreamFragment fragment = new VideoStreamFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        app.current = host;
        // page returns null until the layout manager has a view at position 0, so that is checked
        // before searching the page for the anchor name.
        assertTrue(app.until(() -> page(fragment, 0) != null && AppDriver.find(page(fragment, 0), "主播甲") != null));
        app.idle();
        return fragment;
    }

    /**
     * 继续播放 lets the app play on mobile data for the rest of the process; the next test starts
     * as a new user, who is asked again (a video that plays under the main screen never renders
     * here, and its endless loading animation would hold that screen's clock).
     */
    @After
    public void tearDown() throws Exception {
        // The guard singleton is kept in a private static field named instance. Because the field
        // is static, set takes null as its target object.
        java.lang.reflect.Field guard = VideoPlayGuard.class.getDeclaredField("instance");
        guard.setAccessible(true);
        guard.set(null, null);
    }

    private static View page(VideoStreamFragment fragment, int position) {
        // findViewByPosition gives null for a position that is not laid out, so every caller of
        // page must allow for null.
        RecyclerView list = fragment.getView().findViewById(R.id.rv_spell_06b2);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static GiraffePlayer player(VideoStreamFragment fragment) throws Exception {
        // Reading the private field lets tests check play state and the play URL without an
        // accessor on the fragment.
        java.lang.reflect.Field field = VideoStreamFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        return (GiraffePlayer) field.get(fragment);
    }

    @Test
    public void firstVideoPlaysInItsPageAfterTheMobileDataPromptAndFollowAsksForLogin() throws Exception {
        VideoStreamFragment fragment = openVideoTab();
        // the one player sits in the first page; on mobile data it waits for the user's word
        ViewGroup content = page(fragment, 0).findViewById(R.id.content_root);
        // The controller inside content_root shows that the player view has been placed into the
        // first page.
        assertNotNull(content.findViewById(R.id.controller));
        assertNotNull(AppDriver.find(app.screen(), "正在使用非WiFi网络，播放将产生流量费用"));
        assertFalse(player(fragment).isPlaying());

        app.tapText("继续播放");
        GiraffePlayer player = player(fragment);
        // After 继续播放 the same field is read again, and the player is now playing.
        assertTrue(player.isPlaying());
        // played through the local caching proxy, not straight from the server
        String played = player.getPlayUrl();
        assertTrue(played, played.startsWith("http://127.0.0.1:"));
        // The played URL is passed as the assertion message, so a failure prints what was actually
        // played.
        assertFalse(played, played.startsWith(server.server().url()));

        // No user is signed in during this test, so tapping follow starts the login route, read
        // back from the url extra.
        app.tap(page(fragment, 0).findViewById(R.id.ll_follow));
        Intent login = app.nextStarted();
        assertEquals("/login", login.getStringExtra("url"));
    }

    @Test
    public void videoLinkSelectsItsVideo() throws Exception {
        // With WiFi set before the tab opens, the mobile-data prompt is not shown; the final
        // null-dialog check depends on this.
        useWifi();
        VideoStreamFragment fragment = openVideoTab();
        assertTrue(player(fragment).getPlayUrl().contains("v1"));

        // index=video&absid=v2 reaches the tab as a DescriptionHolder
        DescriptionHolder holder = new DescriptionHolder();
        holder.setDescription("v2");
        // The holder carries v2's absId as its description. The 200 ms advance gives the posted
        // switch time to run before the play URL is read again.
        EventBus.getDefault().post(holder);
        app.advance(200);
        assertTrue(player(fragment).getPlayUrl().contains("v2"));
        assertNull(AppDriver.dialog());
    }

    private static void useWifi() {
        // Replaces the shadow's active network with a connected, available TYPE_WIFI network info,
        // so network checks in the app see WiFi.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void eachVideoShowsItsCommentCount() throws Exception {
        useWifi();
        VideoStreamFragment fragment = openVideoTab();
        // The text "2" comes from the comment_count of 2 in each feed entry.
        assertEquals("2", ((TextView) page(fragment, 0).findViewById(R.id.comment_count)).getText().toString());
    }

    /** A slow sideways drag over the rolling comments, in steps each within the touch slop, is no tap. */
    @Test
    public void aSlowDragOverTheRollingCommentsOpensNoComments() throws Exception {
        useWifi();
        // The video's comments come from this path. A single comment is enough for the rolling
        // comments to have a view to drag across.
        server.put("api/app/recVideo/getCommentList@type=1.json", "{\"result\":\"200\",\"data\":{\"count\":1,"
                + "\"normal\":[{\"absId\":\"12\",\"abstitle\":\"想玩\",\"anchor\":{\"absId\":\"u8\",\"abstitle\":\"路人丁\"}}]}}");
        VideoStreamFragment fragment = openVideoTab();
        assertTrue(app.until(() -> AppDriver.find(page(fragment, 0), "想玩") != null));
        // Events are sent through the root view rather than straight to guardedRegion, so the
        // whole dispatch path sees the gesture, as a real finger would.
        View region = page(fragment, 0).findViewById(R.id.guardedRegion);
        int[] at = new int[2];
        region.getLocationInWindow(at);
        // Each step is half the touch slop, so no single move crosses it. The ten moves add up to
        // five slop widths, well past it. For example, a slop of 8 px gives 4 px steps and a 40 px
        // drag.
        float step = ViewConfiguration.get(region.getContext()).getScaledTouchSlop() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) { // down, ten moves to the right, up
            app.advance(16);
            // Step 0 is the down and step 11 the up. Math.min(i, 10) keeps the up at the last
            // move's x, so lifting adds no further travel.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time, so they form one gesture, and event times move on
            // 16 ms per step through advance. The drag starts a quarter of the way across the
            // region and halfway down, in window coordinates.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + region.getWidth() / 4f + Math.min(i, 10) * step, at[1] + region.getHeight() / 2f, 0);
            region.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        app.idle();
        // No dialog means the drag did not open the comment sheet.
        assertNull(AppDriver.dialog());
    }

    @Test
    public void commentBarOpensTheVideosCommentsAndAReplyCountOpensTheCommentDetail() throws Exception {
        useWifi();
        // Comment 11 has replyCount 1, which gives the sheet a reply count to tap further down.
        // count 2 is the total the sheet's header should show.
        server.put("api/app/recVideo/getCommentList@type=1.json", "{\"result\":\"200\",\"data\":{\"count\":2,"
                + "\"normal\":[{\"absId\":\"11\",\"abstitle\":\"画面真好\",\"replyCount\":1,"
                + "\"anchor\":{\"absId\":\"u7\",\"abstitle\":\"路人丙\"}},"
                + "{\"absId\":\"12\",\"abstitle\":\"想玩\",\"anchor\":{\"absId\":\"u8\",\"abstitle\":\"路人丁\"}}]}}");
        VideoStreamFragment fragment = openVideoTab();
        // the rolling comments are drawn in the bubble the adapter paints, on no white ground
        assertTrue(app.until(() -> AppDriver.find(page(fragment, 0), "想玩") != null));
        app.idle();
        View comment = AppDriver.find(page(fragment, 0), "画面真好");
        assertTrue(comment.getWidth() > 0 && comment.getHeight() > 0);
        boolean inBubble = false;
        // Walks up from the comment text to the page root. It records whether ll_bg is passed on
        // the way and fails if any level paints a plain white ColorDrawable.
        for (View behind = comment; behind != page(fragment, 0); behind = (View) behind.getParent()) {
            inBubble |= behind.getId() == R.id.ll_bg;
            assertFalse(behind.getBackground() instanceof ColorDrawable && ((ColorDrawable) behind.getBackground()).getColor() == Color.WHITE);
        }
        assertTrue(inBubble);
        app.tap(page(fragment, 0).findViewById(R.id.ll_comment));
        // The wait needs both a dialog and the comment text on screen, so it only passes once the
        // sheet is showing its list.
        assertTrue(app.until(() -> AppDriver.dialog() != null && AppDriver.find(app.screen(), "想玩") != null));
        List<String> sheet = AppDriver.texts(app.screen());
        // 2条评价 is built from the reply's count of 2.
        assertTrue(sheet.toString(), sheet.contains("2条评价"));
        assertTrue(sheet.toString(), sheet.contains("画面真好"));

        // "1" is comment 11's reply count. The started detail activity carries the comment model
        // as the data extra, and its absId must be 11.
        app.tapText("1");
        Intent detail = app.nextStarted();
        assertEquals(WeiboVideoCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", ((EvaluateItemModel) detail.getSerializableExtra("data")).getAbsId());
    }
}
