/*
 * Checks the main screen of a returning user: setUp stores privacy consent and the customize flag
 * and grants the phone and storage permissions, so MainActivity opens straight onto its tabs.
 * openMain also saves a switch config with every switch on and puts off the app update offer; the
 * one test that skips openMain shows what home becomes without those switches. shownTab walks from
 * MainActivity's container fragment down to MainTabFragment and returns the root under
 * R.id.container that is not hidden, which is how each test tells which tab is on show.
 * followAndWaitFor reads a page the app opened, finishes it and hands the driver back to the main
 * screen.
 */
package com.sina.sina973.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.EvreFenGameSdkSupportActivity;
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.fragment.ForumTabFragment;
import com.sina.sina973.fragment.MainTabFragment;
import com.sina.sina973.fragment.MainTabFragment2;
import com.sina.sina973.fragment.MoreFragment;
import com.sina.sina973.fragment.MvpRecommendListFragment;
import com.sina.sina973.fragment.VideoStreamFragment;
import com.sina.sina973.sinagameapplink.AppLink;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.utils.PreferenceUtils;
import com.idlefish.flutterboost.containers.FlutterFragment;

import app.switchconfig.SwitchConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The main screen (MainActivity → MainFragment → MainTabFragment) of a user past the first run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {
    /**
     * Started anew for each test and stopped in tearDown.
     */
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // With consent stored no privacy dialog appears, and with the customize flag the first-run
        // steps are skipped.
        MyApplication.setPrivacyAgreed();
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "isCustomize", "isCustomize", Boolean.TRUE);
        // The same two permissions the launch asks for, granted up front so no permission request
        // interrupts the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As InitActivity leaves it on a channel without the server switch: every switch on. */
    public static void switchesOn() {
        // A fresh model with only these three fields set to 1; any other field keeps the model's
        // default.
        SwitchConfigModel on = new SwitchConfigModel();
        on.setApp_recommend(1);
        on.setDownload_button(1);
        on.setGift_show_tag(1);
        SwitchConfigManager.saveSwitchConfig(on, RuntimeEnvironment.getApplication());
    }

    private void openMain() {
        switchesOn();
        // The switches must be saved before MainActivity launches; the update offer is put off
        // only after the launch has shown it.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.putOffAppUpdate();
    }

    /** The root fragment of the tab on show. */
    private Fragment shownTab() {
        // app.current must be MainActivity here, as openMain leaves it.
        Fragment main = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.container);
        // get(0) throws if the container fragment has no children yet.
        MainTabFragment tabs = (MainTabFragment) main.getChildFragmentManager().getFragments().get(0);
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            // The find tab's pager puts its pages into the same manager, in its own view.
            if (fragment.getId() == R.id.container && !fragment.isHidden()) {
                return fragment;
            }
        }
        // Null if every root is hidden; callers that call getClass on the result then fail with a
        // NullPointerException instead of an assertion message.
        return null;
    }

    @Test
    public void eachTabOpensFromItsButton() throws InterruptedException {
        openMain();
        // With the switches on, home starts on MvpRecommendListFragment.
        assertTrue(shownTab() instanceof MvpRecommendListFragment);
        // buttons and roots pair up index by index; the last tap, home, checks that going back to
        // the first tab works too.
        int[] buttons = {R.id.tabStream, R.id.tabFind, R.id.tabForum, R.id.tabMe, R.id.tabHome};
        Class<?>[] roots = {VideoStreamFragment.class, MainTabFragment2.class, ForumTabFragment.class, MoreFragment.class,
                MvpRecommendListFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            app.tapId(buttons[i]);
            assertEquals(roots[i], shownTab().getClass());
            // Only the stream tab puts up the play prompt, so only it needs the extra taps.
            if (buttons[i] == R.id.tabStream) {
                // the shipped feed's first video: on mobile data it asks before it plays
                assertTrue(app.until(() -> AppDriver.find(app.screen(), "继续播放") != null));
                // Cancelling closes the prompt without playing, and the feed page stays behind it.
                app.tapText("取消");
                assertTrue(AppDriver.texts(app.screen()).contains("版主小林"));
                // and its comments roll over it
                assertTrue(app.until(() -> AppDriver.find(app.screen(), "修好飞船那段好燃") != null));
            }
            app.advance(50); // the tab bar takes no tap within 50 ms of the last (MainTabFragment.onClick)
        }
    }

    /** Waits for the text on the screen in front and taps the row (or header) that shows it. */
    private void tapRowOf(String text) throws InterruptedException {
        // The text is found again after the wait, and its parent view, the row or header, takes
        // the tap.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), text) != null));
        app.tap((View) AppDriver.find(app.screen(), text).getParent());
    }

    /** Follows the page the app opened, waits for its texts, and goes back to the main screen. */
    private List<String> followAndWaitFor(String... texts) throws InterruptedException {
        // Kept so the driver can be turned back to the main screen after the opened page is
        // finished.
        Activity main = app.current;
        app.followStart();
        try {
            // until polls the screen; if the texts never all show, the assertion is rethrown with
            // the current activity and every text it shows.
            assertTrue(app.until(() -> AppDriver.texts(app.screen()).containsAll(Arrays.asList(texts))));
        } catch (AssertionError e) {
            throw new AssertionError(app.current + " " + AppDriver.texts(app.screen()));
        }
        List<String> shown = AppDriver.texts(app.screen());
        // Finishing the page and setting current back to main means the next tap goes to the main
        // screen.
        app.current.finish();
        app.current = main;
        return shown;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone screen: the feed shows its tag chips
    public void theFindTabsListsRanksAndTagsShowTheirGames() throws InterruptedException {
        openMain();
        app.tapId(R.id.tabFind);
        // 发现: 大家都在玩's more lists its games; the badge chip opens the tags on the badge's games
        tapRowOf("大家都在玩");
        followAndWaitFor("大家都在玩", "星际猫爪", "月光工坊");
        tapRowOf("精品");
        // The tag page lists the badge chip's tags and games; 深海猫爪 must not appear, so the list is
        // filtered by the badge.
        List<String> tags = followAndWaitFor("冒险", "竞速", "精品", "星际猫爪", "月光工坊");
        assertFalse(tags.toString(), tags.contains("深海猫爪"));
        // 排行: the hot chart, its 单机 chart and the new games' chart
        app.tapText("排行");
        // The hot chart is the first shown and includes 深海猫爪; the 单机 chart drops it and shows
        // 月光工坊.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "总榜") != null && AppDriver.find(app.screen(), "深海猫爪") != null));
        app.tapText("单机");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "深海猫爪") == null && AppDriver.find(app.screen(), "月光工坊") != null));
        app.tapText("新游榜");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "猫咪料理屋") != null));
        // a row's tag chip lists the games of that tag
        app.tapText("模拟经营");
        List<String> tagged = followAndWaitFor("模拟经营", "猫咪料理屋");
        // The tag page holds only games of that tag, so 星际猫爪 from the other lists is absent.
        assertFalse(tagged.toString(), tagged.contains("星际猫爪"));
    }

    @Test
    public void theFindTabsSearchIconOpensTheSearch() {
        openMain();
        app.tapId(R.id.tabFind);
        app.tapId(R.id.activity_main_search_icon);
        // Only the started intent's target class is checked; the search page itself is not
        // followed.
        assertEquals(SearchActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterASignInTheUnopenedRedPacketIsShown() throws InterruptedException {
        openMain();
        // The red packet dialog appears after the sign-in without any navigation from the test.
        SignIn.phone(server, app, "13800000011");
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "红包来了") != null));
        // The joined list is searched, not the list itself, so the phrase may be part of a longer
        // text on screen.
        assertTrue(AppDriver.texts(app.screen()).toString().contains("恭喜获得1.88元现金红包"));
        app.tapText("忽略");
        // Tapping 忽略 closes the dialog and leaves no dialog on screen.
        assertNull(AppDriver.dialog());
    }

    @Test
    public void withTheDownloadSwitchOffHomeIsTheFlutterCollectionList() {
        // switchesOn is not called, so no switch config is saved and home is the FlutterFragment
        // instead of MvpRecommendListFragment.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(FlutterFragment.class, shownTab().getClass());
    }

    @Test
    public void laterIntentsPickTheTabByTaskBackhomeOrIndex() {
        openMain();
        // Each later intent reaches the running MainActivity as a new intent: task=topic picks the
        // forum tab, backhome=main picks home, index=me picks the me tab.
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("task", "topic"));
        assertEquals(ForumTabFragment.class, shownTab().getClass());
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("backhome", "main"));
        assertEquals(MvpRecommendListFragment.class, shownTab().getClass());
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "me"));
        assertEquals(MoreFragment.class, shownTab().getClass());
        // "task" wins over "index"; an unknown index changes nothing.
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("task", "find").putExtra("index", "me"));
        assertEquals(MainTabFragment2.class, shownTab().getClass());
        // Index "Forum" differs from "forum" only in case and matches no tab, so the find tab
        // chosen by the previous intent stays.
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "Forum"));
        assertEquals(MainTabFragment2.class, shownTab().getClass());
    }

    @Test
    public void anAppLinkWhileRunningOpensTheTabItNames() {
        openMain();
        // Kept because launching AppLink moves the driver to that activity.
        android.app.Activity main = app.current;
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sina97973://externURLmz/Home?index=forum&absid=7"))
                .setClass(RuntimeEnvironment.getApplication(), AppLink.class));
        // While MainActivity runs, AppLink forwards the link straight to it, not through
        // InitActivity as on a cold start.
        Intent forward = app.nextStarted();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("app_link", forward.getAction());
        // Pointing the driver back at the running MainActivity lets the forwarded intent be handed
        // to it as a new intent.
        app.current = main;
        app.newIntent(forward);
        assertEquals(ForumTabFragment.class, shownTab().getClass());
    }

    @Test
    public void aGameSdkLaunchWhileRunningOpensTheGame() {
        openMain();
        // The game info extra is a JSON string; its gameId 101 is what the forwarded intent must
        // carry.
        app.launch(new Intent("evrefen_sdk").setClass(RuntimeEnvironment.getApplication(), EvreFenGameSdkSupportActivity.class)
                .putExtra("evrefen_game_info", "{\"gameId\":\"101\"}"));
        Intent game = app.nextStarted();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The id reaches GameDetailActivity as a string extra, not a number.
        assertEquals("101", game.getStringExtra("gameId"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        openMain();
        MainActivity main = (MainActivity) app.current;
        // The first back press only shows the exit toast and keeps isMainAlive true.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.re_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtils.getBoolean(main, "isMainAlive", "isMainAlive", false));
        // A second back press while the toast is still fresh clears isMainAlive.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The exit is posted (it ends the process); the flag it clears first shows it was taken.
        assertFalse(PreferenceUtils.getBoolean(main, "isMainAlive", "isMainAlive", true));
    }
}
