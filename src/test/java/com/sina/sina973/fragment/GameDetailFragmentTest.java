/*
 * Robolectric tests for the game detail screen. Each test builds or launches the screen with a
 * game id in its intent, then waits on the AppDriver until the page's asynchronous loads have
 * filled its views, and only then asserts. A new StubServer serves the data files before every
 * test and is stopped after it, and the user is signed out first. Taps are checked through the
 * intents they start; a started screen is built from its captured intent when the test goes on
 * into it.
 */
package com.sina.sina973.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.activity.CommentDetailActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.GameDetailAppLinkActivity;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.start.AppDriver;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The game page, opened as its callers open it, on the stand-in server's data (stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GameDetailFragmentTest {
    /**
     * The driver the tests use to wait for conditions, tap views and find text.
     */
    private final AppDriver app = new AppDriver();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().logout(); // a new user, whatever an earlier test signed in
        // A new server for each test, serving the files under stubs/server/data; start() returns
        // the server, so the field holds the running one.
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next test's setUp starts its own server.
        server.stop();
    }

    /** Drawn as on a phone (the real graphics decode the screenshots into their views). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gamePageShowsTheGameItsEvaluationsAndRelatedGames() throws Exception {
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "101"))
                .setup().get();
        TextView name = activity.findViewById(R.id.game_detail_name);
        ViewGroup evaluates = activity.findViewById(R.id.game_detail_evaluates);
        // The evaluations arrive after setup() returns, so the asserts below wait for at least one
        // row rather than reading the view at once.
        app.until(() -> evaluates.getChildCount() > 0);

        assertEquals("星际猫爪", name.getText().toString());
        assertEquals("101", activity.getDetailFragment().getGameId());
        // Two evaluations and two screenshots are what the data files hold for game 101.
        assertEquals(2, evaluates.getChildCount());
        ViewGroup screenshots = activity.findViewById(R.id.game_detail_screenshots);
        assertEquals(2, screenshots.getChildCount());
        // the long description shows its first lines; 展开 shows it all, 收起 folds it again
        AppDriver app = new AppDriver();
        // A second driver aimed at the built activity, so the text waits and taps that follow act
        // on this page.
        app.current = activity;
        app.waitFor("展开");
        app.tapText("展开");
        app.waitFor("收起");
        app.tapText("收起");
        app.waitFor("展开");
        // each screenshot's picture comes and shows
        app.until(() -> AppDriver.showsPicture(screenshots.getChildAt(0)) && AppDriver.showsPicture(screenshots.getChildAt(1)));
        assertTrue(AppDriver.showsPicture(screenshots.getChildAt(0)) && AppDriver.showsPicture(screenshots.getChildAt(1)));

        // an evaluation opens its detail with the game
        app.tap(evaluates.getChildAt(0));
        // getNextStartedActivity removes the intent it returns, so after the second tap the call
        // returns that tap's intent and not e1's.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("e1", ((EvaluateItemModel) next.getSerializableExtra("data")).getAbsId());
        // the second one's page lists its replies
        app.tap(evaluates.getChildAt(1));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("e2", ((EvaluateItemModel) next.getSerializableExtra("data")).getAbsId());
        // Robolectric records startActivity without running it, so the comment page is built by
        // hand from the captured intent.
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
        ListView replies = CommentScreensTest.findList(detail.getWindow().getDecorView());
        // the user scrolls past the evaluation to its replies (the clock runs, so the list lays out)
        app.until(() -> {
            // Each try scrolls down by one full list height; until repeats this until the reply
            // text appears among the list's texts.
            replies.scrollListBy(replies.getHeight());
            return AppDriver.texts(replies).contains("睡前玩两关正好");
        });
        assertTrue(AppDriver.texts(replies).toString(), AppDriver.texts(replies).contains("睡前玩两关正好"));
    }

    @Test
    public void aTurnedGamePageShowsItsDetailOnce() {
        // This test launches through the driver, so app.current follows the activity across the
        // turn.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "101"));
        app.waitFor("星际猫爪");
        app.turn();
        app.waitFor("星际猫爪");
        // After the activity is recreated, the fragment container must hold a single child: the
        // detail is not added a second time on top of the restored one.
        assertEquals(1, ((ViewGroup) app.current.findViewById(R.id.game_detail_fragment_container)).getChildCount());
    }

    @Test
    public void everyGameTheListsShowOpensItsPage() throws Exception {
        // Id and expected name pairs: game[0] goes into the intent, game[1] is the name the page
        // must show.
        String[][] games = {{"102", "深海猫爪"}, {"103", "月光工坊"}, {"104", "纸船远航"},
                {"105", "猫爪赛车"}, {"106", "喵星防线"}, {"107", "猫咪料理屋"}, {"108", "猫爪卡牌"}};
        for (String[] game : games) {
            GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", game[0]))
                    .setup().get();
            TextView name = activity.findViewById(R.id.game_detail_name);
            // Each pass waits until this game's name shows, since a page's name starts empty and
            // arrives later.
            app.until(() -> game[1].equals(name.getText().toString()));
            assertEquals(game[1], name.getText().toString());
        }
    }

    @Test
    public void writingAnEvaluationAsksANewUserToSignIn() throws Exception {
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "101"))
                .setup().get();
        TextView name = activity.findViewById(R.id.game_detail_name);
        // Waits until any name shows, so the page has loaded before the write button is tapped.
        app.until(() -> name.getText().length() > 0);

        app.tap(activity.findViewById(R.id.game_detail_write_evaluate));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // setUp signed the user out, so the tap must start a sign-in route: the started intent's
        // extras carry "/login".
        assertTrue(String.valueOf(next), String.valueOf(next.getExtras()).contains("/login"));
    }

    @Test
    public void linkPageLoadsTheLinkedGameAndTheNextLink() throws Exception {
        // This activity takes the game id under the "absid" extra, not "gameId".
        ActivityController<GameDetailAppLinkActivity> controller = Robolectric.buildActivity(GameDetailAppLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailAppLinkActivity.class).putExtra("absid", "101"))
                .setup();
        TextView name = controller.get().findViewById(R.id.game_detail_name);
        app.until(() -> "星际猫爪".equals(name.getText().toString()));
        assertEquals("星际猫爪", name.getText().toString());

        // newIntent hands a second link to the same activity; the name view taken from the first
        // load is expected to change to game 102, so the page reloads in place.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), GameDetailAppLinkActivity.class).putExtra("absid", "102"));
        app.until(() -> "深海猫爪".equals(name.getText().toString()));
        assertEquals("深海猫爪", name.getText().toString());
    }
}
