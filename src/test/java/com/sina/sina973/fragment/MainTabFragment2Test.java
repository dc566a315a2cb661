/*
 * Tests of MainTabFragment2, hosted alone in a plain FragmentActivity, against a StandInServer
 * rule whose answers each test registers with put, keyed by request path. The file names put under
 * "@key=value" give each sort order or chart its own list. The first test checks that the editor
 * feed's sections show and open their list pages. The second switches between the reservation and
 * ranking tabs, their orders and their charts, and checks that each tap brings that list.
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
import com.sina.sina973.activity.FindGameListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.MainScreenTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Find tab (发现/预约/排行): the discovery feed and the pages its sections open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h800dp") // a phone screen: the rank list shows more than one row
public class MainTabFragment2Test {
    /**
     * As a JUnit rule, a new server wraps each test, so answers put in one test do not carry into
     * the next.
     */
    @Rule
    public StandInServer server = new StandInServer();
    private final AppDriver app = new AppDriver();

    /**
     * Builds one game item; id and name go in unescaped, so neither may hold a quote or backslash.
     * For example, game("101", "星际猫") gives absId "101", abstitle "星际猫" and absImage
     * "${server}img/101.png".
     */
    private static String game(String id, String name) {
        return "{\"type\":\"game\",\"absId\":\"" + id + "\",\"abstitle\":\"" + name + "\",\"absImage\":\"${server}img/" + id + ".png\"}";
    }

    /** Hosts the Find tab the way MainTabFragment does. */
    private void openFindTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before the driver is aimed at
        // the host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabFragment2()).commitNow();
        app.current = host;
    }

    @Test
    public void feedShowsTheEditorsSectionsAndASectionOpensItsGameList() throws Exception {
        // Two sections: an app_list with label 热门新游 and param "hot" holding two games, and a
        // user_list holding one player.
        server.put("api/app/find/findByEditor.json", "{\"result\":\"200\",\"data\":{\"list\":["
                + "{\"type\":\"app_list\",\"style\":0,\"label\":\"热门新游\",\"param\":\"hot\",\"dataList\":["
                + game("101", "星际猫") + "," + game("102", "方块城") + "]},"
                + "{\"type\":\"user_list\",\"label\":\"推荐玩家\",\"param\":\"users\",\"dataList\":["
                + "{\"type\":\"user\",\"absId\":\"u1\",\"abstitle\":\"玩家甲\"}]}]}}");
        openFindTab();
        // until returns whether the condition came true, so the assert fails if the feed never
        // shows the second game.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "方块城") != null));
        assertNotNull(AppDriver.find(app.screen(), "星际猫"));
        assertNotNull(AppDriver.find(app.screen(), "玩家甲"));

        // The label's parent is the section header that takes the tap.
        app.tap((View) AppDriver.find(app.screen(), "热门新游").getParent());
        Intent list = app.nextStarted();
        assertEquals(FindGameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("热门新游", list.getStringExtra("title"));
        assertEquals("hot", list.getStringExtra("param"));

        app.tap((View) AppDriver.find(app.screen(), "推荐玩家").getParent());
        Intent users = app.nextStarted();
        // The player section opens a route address instead of the game list page.
        assertEquals("/find/user_list", users.getStringExtra("url"));
    }

    /**
     * Takes id and name in turns: games("201", "甲", "202", "乙") gives a list of two items. An odd
     * count throws on the last idAndNames[i + 1].
     */
    private static String games(String... idAndNames) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < idAndNames.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"absId\":\"").append(idAndNames[i]).append("\",\"abstitle\":\"")
                    .append(idAndNames[i + 1]).append("\"}");
        }
        return "{\"result\":\"200\",\"data\":{\"list\":[" + list + "]}}";
    }

    @Test
    public void reservationAndRankingTabsListTheirGamesByTheChosenOrderAndChart() throws Exception {
        // The reservation tab is expected to show the online_time list first and the reserve_count
        // list after 预约人数 is tapped.
        server.put("api/app/find/reservedGameList@sort=online_time.json", games("201", "预约游戏甲", "202", "预约游戏乙"));
        server.put("api/app/find/reservedGameList@sort=reserve_count.json", games("203", "人气游戏丙"));
        // The plain rankList answer is the default chart; top_type=2 and area_type=new answer the
        // 单机 chart and the 新游榜 area.
        server.put("api/app/rank/rankList.json", games("301", "榜首游戏", "302", "次席游戏"));
        server.put("api/app/rank/rankList@top_type=2.json", games("303", "单机游戏丁"));
        server.put("api/app/rank/rankList@area_type=new.json", games("304", "新游戊"));
        MainScreenTest.switchesOn(); // the rows show their download buttons
        openFindTab();
        app.tapText("预约");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "预约游戏乙") != null));
        assertNotNull(AppDriver.find(app.screen(), "预约游戏甲"));
        app.tapText("预约人数");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "人气游戏丙") != null));

        app.tapText("排行");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "次席游戏") != null));
        // the row draws the game's name, and a finger on the row's centre opens its page; the
        // list's second load may land under the finger and relay it out, which cancels that touch,
        // so the user taps again
        Intent detail = null;
        // At most two taps: the loop stops once a tap has started a page.
        for (int tries = 0; tries < 2 && detail == null; tries++) {
            // The row must have been laid out, since a row of zero width would take no tap.
            assertTrue(AppDriver.find(app.screen(), "榜首游戏").getWidth() > 0);
            app.tapListRow("榜首游戏");
            detail = app.nextStarted();
        }
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("gameId"));
        // a sub-chart of the area asks for its own list
        app.tapText("单机");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "单机游戏丁") != null));
        // The new chart replaces the old list rather than adding to it.
        assertNull(AppDriver.find(app.screen(), "榜首游戏"));
        // an area without sub-charts hides their row
        app.tapText("新游榜");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "新游戊") != null));
        // 总榜 is a sub-chart label, so its absence shows the sub-chart row is hidden.
        assertNull(AppDriver.find(app.screen(), "总榜"));
    }
}
