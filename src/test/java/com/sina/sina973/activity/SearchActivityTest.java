package com.sina.sina973.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sina.sina973.R;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.switchconfig.SwitchConfigManager;


/** Search (SearchActivity, opened bare by the Find tab, the tag page and the home feed's search icon). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {
    private SearchServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = (SearchServer) new SearchServer().start();
        UserManager.getInstance().logout();
        // The start screen loads the switch config before any page opens.
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        assertTrue(app.until(() -> SwitchConfigManager.isLoaded()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the text into the search box (the user taps it first) and presses the search key. */
    static void search(AppDriver app, int inputId, String text) {
        EditText input = (EditText) app.current.findViewById(inputId);
        app.tap(input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
    }

    private void open(boolean albumUserOnly) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                albumUserOnly ? SearchAlbumUserActivity.class : SearchActivity.class);
        if (albumUserOnly) {
            intent.putExtra("is_search_album_user", true);
        }
        app.launch(intent);
        assertTrue(app.until(() -> !AppDriver.requesting()));
    }

    private List<String> texts() {
        return AppDriver.texts(app.screen());
    }

    @Test
    public void aSearchShowsGamesThenUsersThenAlbums() {
        open(false);
        assertTrue(app.waitFor("农场").containsAll(Arrays.asList("热门搜索", "猫爪", "星际", "农场")));
        search(app, R.id.search_input_0744, "猫爪");
        // just the games, users and albums whose name holds the word
        List<String> games = app.waitFor("星际猫爪");
        assertTrue(games.toString(), games.containsAll(Arrays.asList("星际猫爪", "深海猫爪", "相关标签: (冒险)  (休闲)  (竞速)  (卡牌)  (策略)")) && !games.contains("月光工坊"));
        // a finger on the related tags opens the first tag's game list
        app.tapText("相关标签: (冒险)  (休闲)  (竞速)  (卡牌)  (策略)");
        Intent tag = app.nextStarted();
        assertEquals(TabGameListActivity.class.getName() + " 冒险", tag.getComponent().getClassName() + " " + tag.getStringExtra("title"));
        app.tapText("用户");
        assertEquals(Arrays.asList("猫爪"), server.gameKeywords);
        List<String> users = app.waitFor("猫爪编辑部");
        assertTrue(users.toString(), users.contains("猫爪编辑部") && !users.contains("玩家阿杰"));
        app.tapText("合辑");
        List<String> albums = app.waitFor("猫爪精选合集");
        assertTrue(albums.toString(), albums.contains("猫爪精选合集") && !albums.contains("冬日必玩的五款游戏"));
    }

    @Test
    public void aHotWordSearchesAtOnceAndASearchIsKeptInTheHistoryTillDeleted() {
        open(false);
        app.waitFor("星际");
        app.tapText("星际");
        app.waitFor("星际猫爪");
        assertEquals("星际", server.gameKeywords.get(0));
        // Clearing the box brings back the history with the hot word just searched.
        app.tapId(R.id.clear_button_0741);
        app.waitFor("搜索历史");
        // The row of the history (the second "星际" on the screen, below the hot words).
        ViewGroup list = (ViewGroup) app.current.findViewById(R.id.recordListView);
        View historyRow = list.getChildAt(1);
        assertEquals("星际", ((android.widget.TextView) historyRow.findViewById(R.id.recordNameView)).getText().toString());
        app.tap(historyRow.findViewById(R.id.deleteButton));
        app.until(() -> !texts().contains("搜索历史"));
        assertFalse(texts().contains("搜索历史"));
        // The history is kept in the store: a new search screen has none either.
        open(false);
        assertNull(((ViewGroup) app.current.findViewById(R.id.recordListView)).findViewById(R.id.recordNameView));
    }

    @Test
    public void aSearchKeepsTheHistoryWordsOfAnOlderBuildThatThisOneCannotRead() throws IOException {
        // the store as an older build left it: one word kept as a class this build does not have
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "searchgameresultlist.db4o");
        byte[] word = "{\"recordName\":\"月光\"}".getBytes(StandardCharsets.UTF_8);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(store))) {
            out.writeInt(1);
            out.writeUTF("com.sina.sina973.returnmodel.OldSearchRecordModel");
            out.writeByte(1); // as JSON
            out.writeInt(word.length);
            out.write(word);
        }
        open(false);
        app.waitFor("星际");
        app.tapText("星际");
        app.waitFor("星际猫爪");
        // the search is kept beside it, the old word is not erased
        String kept = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("OldSearchRecordModel") && kept.contains("星际"));
    }

    @Test
    public void anEmptyBoxSearchesNothingAndAWordNoGameUserOrAlbumHoldsMakesEachTabSaySo() {
        open(false);
        search(app, R.id.search_input_0744, "");
        assertTrue(app.until(() -> !AppDriver.requesting()));
        assertTrue(server.gameKeywords.toString(), server.gameKeywords.isEmpty());
        assertTrue(texts().contains("热门搜索"));
        search(app, R.id.search_input_0744, "无人知");
        app.waitFor("没有找到“无人知”");
        app.tapText("用户");
        app.waitFor("没有找到“无人知”的相关结果");
        app.tapText("合辑");
        app.waitFor("没有找到“无人知”相关游戏");
    }

    @Test
    public void followingAUserAsksASignedOutUserToLogIn() {
        open(false);
        search(app, R.id.search_input_0744, "猫爪");
        app.tapText("用户");
        app.waitFor("猫爪编辑部");
        while (app.nextStarted() != null) {
        }
        app.tap(app.screen().findViewById(R.id.attentionShadowLayout));
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aNewSearchFromTheUsersTabOpensOnItsUsers() {
        open(false);
        search(app, R.id.search_input_0744, "猫爪");
        app.tapText("用户");
        app.waitFor("猫爪编辑部");
        app.tapId(R.id.clear_button_0741);
        search(app, R.id.search_input_0744, "阿杰");
        app.waitFor("玩家阿杰");
        assertTrue(app.until(() -> !AppDriver.requesting()));
        // the user the new word finds, once
        List<String> users = texts();
        assertTrue(users.toString(), Collections.frequency(users, "玩家阿杰") == 1 && !users.contains("猫爪编辑部"));
    }

    @Test
    public void theAlbumAndUserSearchShowsNoHotWords() {
        open(true);
        assertFalse(texts().contains("热门搜索"));
        assertFalse(texts().contains("农场"));
        search(app, R.id.search_input_0744, "猫爪");
        app.tapText("合辑");
        app.waitFor("猫爪精选合集");
    }
}
