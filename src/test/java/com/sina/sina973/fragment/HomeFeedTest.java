package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.FindGameListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.OnboardActivity;
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.wallet.WalletSettingsTest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.switchconfig.SwitchConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer;

/**
 * The Home tab's recommend feed (MvpRecommendListFragment in MainActivity's tab host), on the
 * stand-in server's run data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /** The ad reports the server got (adStatistics), in order. */
    private final List<Map<String, String>> adStats = new CopyOnWriteArrayList<Map<String, String>>();

    /** Once set, the server's new home list; its answer waits for answerHome. */
    private volatile JsonObject changedHome;
    private final CountDownLatch answerHome = new CountDownLatch(1);
    /** The pages of the new home list the server was asked for. */
    private final List<String> homePages = new CopyOnWriteArrayList<>();
    /** Once set, the server's answer to the new-user event config (the home banner's) waits for it. */
    private volatile CountDownLatch answerConfig;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                if (path.endsWith("app/advertising/adStatistics")) {
                    adStats.add(p);
                }
                if (changedHome != null && path.endsWith("app/game/homeRecommendList")) {
                    homePages.add(p.get("page"));
                    AppDriver.hold(answerHome);
                    return changedHome;
                }
                if (answerConfig != null && path.endsWith("app/event/getNewUsrEventConf")) {
                    AppDriver.hold(answerConfig);
                }
                return super.refusal(path, p);
            }
        }.start();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the main screen the way the launch flow leaves it: the user allowed the phone and
     * storage permissions and the start screen loaded the switch config; the Home tab shows (with
     * the server up, after the user put off the update it offers).
     */
    private void openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        app.until(() -> SwitchConfigManager.isLoaded());
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        if (server != null) {
            app.putOffAppUpdate();
        }
        app.waitFor("星际猫爪");
    }

    /** Scrolls the feed until the text shows and returns its view. */
    private View scrollTo(String text) {
        RecyclerView list = app.current.findViewById(R.id.fragment_recommend_list);
        for (int i = 0; i < 12 && AppDriver.find(app.screen(), text) == null; i++) {
            list.scrollBy(0, 400);
            app.settle(100);
        }
        View view = AppDriver.find(app.screen(), text);
        assertNotNull("no \"" + text + "\" in the feed", view);
        return view;
    }

    /** Taps the view (or its nearest parent that takes clicks) and returns what it opened. */
    private Intent tapOpens(View view) {
        while (app.nextStarted() != null) {
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        app.tap(view);
        Intent started = app.nextStarted();
        assertNotNull("nothing opened", started);
        return started;
    }

    private static void assertOpens(Intent intent, Class<?> screen, String key, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, String.valueOf(intent.getExtras().get(key)));
        }
    }

    @Test
    public void theFeedShowsItsBlocksAndItsRowsAndSearchIconOpenTheirPages() throws Exception {
        openHome();
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐", "玩家安利", "精彩评价",
                "画面很美，飞船修好那一刻真的感动。", "小鱼干", "由猫爪编辑部推荐")));
        assertOpens(tapOpens(app.current.findViewById(R.id.iv_search)), SearchActivity.class, "search_type", "0");
        assertOpens(tapOpens(scrollTo("一只猫在星际间旅行的冒险游戏，收集星尘，修好飞船。")), GameDetailActivity.class, "gameId", "101");
        Intent topic = tapOpens(scrollTo("深海猫爪新手攻略"));
        assertOpens(topic, EvreFenForumDetailActivity.class, "topicId", "t301");
        scrollTo("1024人预约");
        assertOpens(tapOpens(AppDriver.find(app.screen(), "纸船远航").getRootView().findViewById(R.id.rv_recommend_wait_test_list)
                .findViewById(R.id.topic_avatar)), GameDetailActivity.class, "gameId", "104");
        Intent album = tapOpens(scrollTo("冬天适合玩的游戏"));
        assertOpens(album, AlbumDetailActivity.class, "albumId", "a102");
        Intent event = tapOpens(scrollTo("签到七天领M币"));
        assertOpens(event, CommonWebActivity.class, "url", server.url() + "web/anniversary.html");
        assertOpens(tapOpens(scrollTo("在月光下经营一间小小的手工作坊，做出会发光的小玩意。")), GameDetailActivity.class, "gameId", "103");
        // the 活动 block's page opens: the address its web view loads is a page of its own
        app.launch(event);
        WebView web = WalletSettingsTest.webView(app.current.getWindow().getDecorView());
        assertTrue(AppDriver.page(shadowOf(web).getLastLoadedUrl()).contains("签到七天领M币"));
        // a topic row and an album row open as the items they show
        app.launch(topic);
        assertTrue(app.waitFor("先去北边的珊瑚礁找第一块宝藏。").contains("深海猫爪新手攻略"));
        app.tapText("综合讨论"); // its board's name: the board lists it with its t1
        app.followStart();
        assertTrue(app.waitFor("新手入门：论坛怎么玩").contains("深海猫爪新手攻略"));
        app.launch(album);
        ListView albumList = app.current.findViewById(android.R.id.list);
        // its items lie below its header (cover, author, title, follow), which fills the list: the user scrolls to them
        app.until(() -> {
            albumList.scrollListBy(albumList.getHeight() / 4);
            return AppDriver.texts(albumList).contains("窝在被子里也能玩。");
        });
        assertTrue(app.waitFor("窝在被子里也能玩。").contains("冬天适合玩的游戏"));
    }

    @Test
    public void theBlockHeadersOpenTheirListsAndTheWallKeepsTheBlocksTitle() {
        openHome();
        Activity home = app.current;
        Intent wall = tapOpens(AppDriver.find(app.screen(), "更多"));
        assertOpens(wall, OnboardActivity.class, "title", "玩家安利");
        // its evaluation, on home and on the wall, opens its page with the time in 小鱼干's 评价 list
        String written = DateUtils.formatRelativeTimeString("2024-05-01 10:00:00");
        app.launch(tapOpens(AppDriver.find(app.screen(), "画面很美，飞船修好那一刻真的感动。")));
        app.waitFor(written);
        app.launch(wall);
        app.waitFor("画面很美，飞船修好那一刻真的感动。");
        app.launch(tapOpens(AppDriver.find(app.screen(), "画面很美，飞船修好那一刻真的感动。")));
        app.waitFor(written);
        app.current = home;
        scrollTo("即将开测");
        View more = ((View) AppDriver.find(app.screen(), "即将开测").getParent()).findViewById(R.id.item_recommendFive_title);
        Intent comingSoon = tapOpens(more);
        assertOpens(comingSoon, FindGameListActivity.class, "param", "jjkc");
        // its list: the games about to open
        Activity main = app.current;
        app.launch(comingSoon);
        assertTrue(app.waitFor("猫爪赛车").containsAll(java.util.Arrays.asList("即将开测", "纸船远航", "猫爪赛车")));
        app.current = main;
        scrollTo("来自热门论坛");
    }

    @Test
    public void pullingTheListDownShowsTheHeaderAndLoadsTheFirstPageAgainOnce() {
        openHome();
        changedHome = JsonParser.parseString("{\"result\":\"200\",\"data\":{\"dataList\":[{\"type\":\"app\",\"absId\":\"r109\","
                + "\"content\":\"新上架的猫咪赛车，周末一起跑圈。\",\"anchor\":{\"absId\":\"u101\",\"abstitle\":\"猫爪编辑部\"},"
                + "\"app\":{\"absId\":\"109\",\"abstitle\":\"猫咪赛车\",\"absImage\":\"\"}}]}}").getAsJsonObject();
        View list = app.current.findViewById(R.id.fragment_recommend_list);
        ImageView header = app.current.findViewById(R.id.fragment_recommend_smartrefresh).findViewById(R.id.ivheaderunLoading);
        app.drag(list, 50, 600);
        assertTrue("no header above the pulled list", header.getGlobalVisibleRect(new Rect()));
        assertNotNull(header.getDrawable());
        app.lift();
        app.settle(300);
        // a second pull while the first page is still loading
        app.drag(list, 50, 600);
        app.lift();
        answerHome.countDown();
        List<String> texts = app.waitFor("新上架的猫咪赛车，周末一起跑圈。");
        assertTrue(texts.toString(), texts.contains("猫咪赛车") && !texts.contains("玩家安利"));
        assertEquals(java.util.Arrays.asList("1"), homePages);
    }

    @Test
    public void messagesAskASignedOutUserToLogIn() {
        openHome();
        assertOpens(tapOpens(app.current.findViewById(R.id.img_msg)), FLBoostActivity.class, null, null);
    }

    @Test
    public void theFeedKeptInTheStoreShowsWhenTheServerIsGone() {
        openHome();
        app.current.finish();
        app.idle();
        server.stop();
        server = null;
        // A new start of the app: nothing is kept in memory, only the store on disk.
        AppContext.getInstance().getRequestManager().memoryCache.clear();
        openHome();
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("玩家安利", "星际猫爪")));
    }

    @Test
    public void leavingHomeBeforeTheBannerConfigAnswerIsHandledEndsCleanly() throws InterruptedException {
        // a new process: no config kept yet, so the home page asks for it
        ReflectionHelpers.setField(LaxinManager.getInstance(), "config", null);
        ReflectionHelpers.setField(LaxinManager.getInstance(), "homeBannerImg", null);
        answerConfig = new CountDownLatch(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        app.until(() -> SwitchConfigManager.isLoaded());
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the answer comes in while its handling waits on the main thread: the user leaves first
        answerConfig.countDown();
        ThreadPoolExecutor requests = ReflectionHelpers.getField(AppContext.getInstance().getRequestManager(), "executor");
        for (int i = 0; i < 1000 && requests.getActiveCount() + requests.getQueue().size() > 0; i++) {
            Thread.sleep(10);
        }
        app.close();
        assertNotNull(LaxinManager.getInstance().getConfig());
        // its handling did not throw (the engine logs a callback that throws and goes on)
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("RequestManager")) {
            assertTrue(log.msg, log.throwable == null || !log.msg.contains("getNewUsrEventConf"));
        }
    }

    @Test
    public void theHomeListAdIsTheSecondRowItsShowIsReportedAndItsTapOpensTheGame() {
        openHome();
        app.waitFor("推荐游戏");
        RecyclerView list = app.current.findViewById(R.id.fragment_recommend_list);
        View row = AppDriver.find(app.screen(), "推荐游戏");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertEquals(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount() + 1, list.getChildAdapterPosition(row));
        app.until(() -> !adStats.isEmpty());
        assertEquals("home_rec_list-1 home_rec_list show", adStats.get(0).get("statId") + " "
                + adStats.get(0).get("blockId") + " " + adStats.get(0).get("method"));
        assertOpens(tapOpens(row.findViewById(R.id.mz_avatar)), GameDetailActivity.class, "gameId", "11");
    }
}
