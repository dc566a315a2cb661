/*
 * Opens each game-list page with the extras its callers pass, and checks that it renders the list
 * the server rule serves for that request. games builds a list response from id and title pairs,
 * open builds the intent from key and value pairs, and shows waits for a text and then returns
 * every text on screen. Each server.put names the endpoint together with the parameter value the
 * page should send. A page asking with other parameters therefore never gets that body, and the
 * expected title does not appear.
 */
package com.sina.sina973.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.sina.sina973.R;
import com.sina.sina973.StandInServer;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The game-list pages the Find feed, game rows, search and game pages open, each with the extras its caller passes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GameListPagesTest {
    @Rule
    public StandInServer server = new StandInServer();
    private final AppDriver app = new AppDriver();

    /**
     * Arguments come in id and title pairs, each becoming an absId and abstitle entry. For
     * example, four arguments give two entries joined by one comma inside data.list, with result
     * 200.
     */
    static String games(String... idAndNames) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < idAndNames.length; i += 2) {
            // No comma is written before the first entry, and one is written before each later
            // entry, so the JSON array stays valid.
            list.append(i == 0 ? "" : ",").append("{\"absId\":\"").append(idAndNames[i]).append("\",\"abstitle\":\"")
                    .append(idAndNames[i + 1]).append("\"}");
        }
        return "{\"result\":\"200\",\"data\":{\"list\":[" + list + "]}}";
    }

    /**
     * Extras come as key and value pairs and are all put as strings, which is how the callers pass
     * them.
     */
    private Activity open(Class<? extends Activity> page, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return app.launch(intent);
    }

    private List<String> shows(String text) throws Exception {
        // The test fails if the text never appears within the driver's wait; the returned list is
        // a snapshot of the screen's texts at that moment.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), text) != null));
        return AppDriver.texts(app.screen());
    }

    @Test
    public void categoryListShowsTheSectionsGames() throws Exception {
        server.put("api/app/find/findGameList@param=hot.json", games("101", "星际猫", "102", "方块城"));
        open(FindGameListActivity.class, "title", "热门新游", "param", "hot");
        List<String> texts = shows("方块城");
        assertTrue(texts.toString(), texts.contains("星际猫"));
        // The title extra must appear as the page header beside the served games.
        assertTrue(texts.toString(), texts.contains("热门新游"));
    }

    @Test
    public void tagAndBadgeListsAskTheirOwnLists() throws Exception {
        server.put("api/app/game/tagsGameList@tag_id=7.json", games("201", "策略甲"));
        server.put("api/app/game/badgeGameList@tag_id=7.json", games("202", "精品乙"));
        open(TabGameListActivity.class, "title", "策略", "tag_id", "7");
        // Without badgeType the page must ask for the tag list, so the badge game is absent; with
        // badgeType boutique, the reverse holds for the second page.
        assertTrue(shows("策略甲").toString(), AppDriver.find(app.screen(), "精品乙") == null);
        open(TabGameListActivity.class, "title", "精品", "tag_id", "7", "badgeType", "boutique");
        assertTrue(shows("精品乙").toString(), AppDriver.find(app.screen(), "策略甲") == null);
    }

    @Test
    public void allCategoriesShowTheTagsAndTheFirstTagsGames() throws Exception {
        server.put("api/app/tags/tagList.json", "{\"result\":\"200\",\"data\":{\"tags\":["
                + "{\"id\":\"7\",\"tags_name\":\"策略\",\"value\":\"策略\"},{\"id\":\"8\",\"tags_name\":\"休闲\",\"value\":\"休闲\"}]}}");
        server.put("api/app/game/tagsGameList@tag_id=7.json", games("301", "策略丙"));
        // With empty tagId and type, the page shows every served tag and loads the games of the
        // first one, tag 7.
        open(AllGameTagActivity.class, "tagId", "", "type", "");
        List<String> texts = shows("策略丙");
        assertTrue(texts.toString(), texts.contains("休闲"));
    }

    @Test
    public void filterResultsListTheFilteredGames() throws Exception {
        server.put("api/app/game/filterGameList.json", games("401", "筛选丁"));
        open(GameResultActivity.class, "gameLabelId", "5", "gameId", "3");
        List<String> texts = shows("筛选丁");
        // Before any filter is chosen, the tag row shows the default sort but not the strategy
        // tag.
        assertTrue(texts.toString(), texts.contains("最热") && !texts.contains("策略"));

        // the filter bar opens the configured filters; a choice joins the tag row and reloads
        app.tap(app.current.findViewById(R.id.arrow)); // the filter bar's arrow
        // The filter choices are shown in a popup, so they are read from the application's latest
        // PopupWindow.
        PopupWindow filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filters.isShowing());
        // Picking a choice adds it to the tag row and reloads, and the filtered game is still
        // listed.
        app.tap(AppDriver.find(filters.getContentView(), "策略"));
        texts = shows("策略");
        assertTrue(texts.toString(), texts.contains("筛选丁"));

        // the next filter page still offers every choice of each filter
        open(GameResultActivity.class, "gameLabelId", "5", "gameId", "3");
        shows("筛选丁");
        app.tap(app.current.findViewById(R.id.arrow)); // the filter bar's arrow
        filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        texts = AppDriver.texts(filters.getContentView());
        // A fresh page must offer all four choices, including the one picked on the previous page.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("最新", "网游", "角色扮演", "策略")));
    }

    @Test
    public void developersGamesListTheirGames() throws Exception {
        server.put("api/app/game/developerGameList@developer_id=d1.json", games("501", "厂商作品"));
        // The developer_id extra selects the served developer list, and the title extra is only
        // shown as the header.
        open(GameComGameListActivity.class, "title", "某厂商", "developer_id", "d1");
        shows("厂商作品");
    }

    @Test
    public void recommendedUsersListTheUsers() throws Exception {
        server.put("api/app/find/findUserList.json", "{\"result\":\"200\",\"data\":{\"list\":["
                + "{\"absId\":\"u1\",\"abstitle\":\"玩家甲\",\"introduction\":\"爱玩策略\"}]}}");
        // The list shows each user's name along with that user's introduction.
        open(UserListActivity.class, "label", "推荐玩家", "param", "users");
        List<String> texts = shows("玩家甲");
        assertTrue(texts.toString(), texts.contains("爱玩策略"));
    }
}
