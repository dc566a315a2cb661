/*
 * Drives the game picker with Robolectric against a stub server that is started on
 * stubs/server/data, with the user signed out. Each test opens the picker through open(), which
 * passes game 101 as already added, then searches, taps and checks the screen. Picked games reach
 * the onPicked subscriber, which setUp registers on the default EventBus and tearDown unregisters.
 * The main looper is paused, so work only moves forward through settle, waitFor, until and idle.
 */
package com.sina.sina973.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import app.model.GameDetailHolder;
import stubserver.StubServer;

/** The game picker (SearchGameActivity), opened by the album editor and the post editor with the games already added. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchGameActivityTest {
    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; only
     * onPicked adds to it.
     */
    private final List<GameDetailHolder> picked = new ArrayList<GameDetailHolder>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Signing out keeps a sign-in from an earlier test from changing what the picker shows.
        UserManager.getInstance().logout();
        // Without this registration onPicked is never called, picked stays empty and the size
        // check fails.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance, which JUnit discards, from collecting holders posted
        // by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onPicked(GameDetailHolder holder) {
        picked.add(holder);
    }

    /** Opens the picker as the album editor does, with game 101 already in the album. */
    private Activity open() {
        // Only the id is set, yet the first test expects the row of 星际猫爪 to hide its add button,
        // so already added games are matched by absId.
        EvreFenGameDetailModel inAlbum = new EvreFenGameDetailModel();
        inAlbum.setAbsId("101");
        ArrayList<EvreFenGameDetailModel> games = new ArrayList<EvreFenGameDetailModel>();
        games.add(inAlbum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGameActivity.class);
        // An ArrayList is Serializable, so the list goes in through the Serializable overload of
        // putExtra.
        intent.putExtra("album_content_game_data", games);
        Activity activity = app.launch(intent);
        // The looper is paused, so settle lets the picker's first load run before a test starts
        // searching.
        app.settle(500);
        return activity;
    }

    /** The add button in the row that shows the game's title. */
    private View addButtonOf(String title) {
        // This climbs from the view showing the title to the nearest ancestor that holds an add
        // button, which is that title's row. The title must sit inside such a row.
        View row = AppDriver.find(app.screen(), title);
        while (row.findViewById(R.id.item_search_list_add) == null) {
            row = (View) row.getParent();
        }
        // Each title gives the button of its own row, even when several rows share one list.
        return row.findViewById(R.id.item_search_list_add);
    }

    @Test
    public void aPickedGameGoesBackToTheEditorAndAGameAlreadyAddedCannotBePickedAgain() {
        Activity picker = open();
        // The search helper of SearchActivityTest is reused with the picker's own search box id.
        SearchActivityTest.search(app, R.id.edt_search_game, "猫爪");
        List<String> found = app.waitFor("深海猫爪");
        // The found texts are printed if the check fails: a search for 猫爪 must not list 月光工坊.
        assertFalse(found.toString(), found.contains("月光工坊"));
        assertEquals(View.GONE, addButtonOf("星际猫爪").getVisibility());
        // The checks below run straight after the tap, with no wait. So the holder for 102 must be
        // posted and the picker must finish during the tap itself.
        app.tap(addButtonOf("深海猫爪"));
        assertEquals(1, picked.size());
        assertEquals("102", picked.get(0).getGameDetail().getAbsId());
        assertEquals("深海猫爪", picked.get(0).getGameDetail().getAbstitle());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aGameNotListedCanBeSubmittedAndTheSearchIsKeptInTheHistory() {
        open();
        SearchActivityTest.search(app, R.id.edt_search_game, "纸船");
        app.waitFor("纸船远航"); // a game the lists show is found by its name
        // The second search uses the same box and replaces the first.
        SearchActivityTest.search(app, R.id.edt_search_game, "无此游戏");
        app.waitFor("没有找到“无此游戏”的结果");
        app.tapText("提交这款游戏");
        // The toast comes only after the submit request is answered, so the test waits for it. Its
        // text is read from the message view of the toast's custom layout.
        app.until(() -> ShadowToast.getLatestToast() != null);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("提交成功，我们会尽快收录这款游戏", message.getText().toString());
        // Clearing the box shows the history, which holds the search.
        app.tapId(R.id.xtv_search_game_clear);
        assertTrue(AppDriver.texts(app.screen()).contains("无此游戏"));
        // 清空 empties the history
        app.tapId(R.id.txt_search_game_clear);
        // until returns whether the history cleared before it gave up, and that result is what
        // gets asserted.
        assertTrue(app.until(() -> !AppDriver.texts(app.screen()).contains("无此游戏")));
    }

    @Test
    public void theFilterPageOpensForAResultAndItsChoiceClosesThePicker() {
        Activity picker = open();
        app.tapId(R.id.txt_search_game_result);
        // The shadow records the start for result instead of opening the page, so its intent can
        // be checked and then launched by hand.
        Intent filter = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(GameResultActivity.class.getName(), filter.getComponent().getClassName());
        // its result: the games of the filters chosen
        app.launch(filter);
        List<String> result = app.waitFor("月光工坊");
        assertTrue(result.toString(), result.containsAll(java.util.Arrays.asList("星际猫爪", "深海猫爪", "月光工坊")));
        // app.current is pointed back at the picker so that idle and screen act on it again.
        app.current = picker;
        // receiveResult matches the result to the recorded request by its intent. With RESULT_OK
        // and an empty intent, the picker is expected to finish.
        shadowOf(picker).receiveResult(filter, Activity.RESULT_OK, new Intent());
        app.idle();
        assertTrue(picker.isFinishing());
    }
}
