/*
 * Drives ReminderManager against a StubServer serving a temporary folder. Each test writes the
 * server's reminder answer, asks for a reminder and waits for a new ImageDialog. The first test
 * taps the picture for a game target and then an invite target. The second runs the full
 * main-screen start through the app and game update offers, then checks that the reminder dialog
 * is sized from the picture and shows it. tearDown releases the update request manager and stops
 * the server after each test.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.update.UpdateDialog;
import com.sina.sina973.bussiness.update.UpdateGameRequestManager;
import com.sina.sina973.bussiness.update.UpdatesAndToolsTest;
import com.sina.sina973.custom.view.ImageDialog;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.MainScreenTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A reminder the server has for the user shows as an image dialog over the current screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ReminderManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        File image = new File(data.getRoot(), "ad/reminder.png");
        image.getParentFile().mkdirs();
        // A blank 60 by 80 PNG; the second test checks that the dialog's picture view takes
        // exactly these dimensions.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", image);
        server = new StubServer(data.getRoot()).start();
        // A bare FragmentActivity is the current screen from which the reminders start their
        // targets.
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager is a single shared instance, so releasing it keeps one test's update state
        // out of the next.
        UpdateGameRequestManager.getInstance().release();
        server.stop();
    }

    /** The server's reminder for the user: this target, with the picture ad/reminder.png. */
    private void notice(String type, String param) throws Exception {
        File notice = new File(data.getRoot(), "api/app/event/getEventNotice.json");
        notice.getParentFile().mkdirs();
        // Overwrites any earlier answer, so a second notice in one test replaces the first. type
        // and param are inserted without escaping, so they must not contain quotes.
        Files.write(notice.toPath(), ("{\"result\":\"200\",\"data\":{\"absImage\":\"${server}ad/reminder.png\","
                + "\"type\":\"" + type + "\",\"param\":\"" + param + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The reminder dialog shown after the one before. */
    private static ImageDialog reminderAfter(Dialog before) throws Exception {
        // Comparing with the dialog seen before the request skips a reminder that is already on
        // screen; the cast fails if the new dialog is not an ImageDialog.
        new AppDriver().until(() -> ShadowDialog.getLatestDialog() != before);
        return (ImageDialog) ShadowDialog.getLatestDialog();
    }

    /** The main screen's request (MainFragment.onResume, a tab switch), answered with this reminder. */
    private ImageDialog remind(String type, String param) throws Exception {
        notice(type, param);
        // The dialog in front is recorded before the request, so reminderAfter waits for one
        // raised by this request.
        Dialog before = ShadowDialog.getLatestDialog();
        ReminderManager.getInstance().setEnabled(true);
        ReminderManager.getInstance().scheduleRequest();
        return reminderAfter(before);
    }

    @Test
    public void aGameReminderOpensTheGameAndAnInviteAsksForLoginFirst() throws Exception {
        ImageDialog dialog = remind("game", "11");
        // A game reminder carries the game id as param: tapping the picture opens
        // GameDetailActivity with gameId 11 and closes the dialog.
        new AppDriver().tap(dialog.findViewById(R.id.dialog_image));
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("11", game.getStringExtra("gameId"));
        assertFalse(dialog.isShowing());

        // An invite reminder with an empty param leads to FLBoostActivity, the login step, instead
        // of a game page.
        dialog = remind("invite_user", "");
        new AppDriver().tap(dialog.findViewById(R.id.dialog_image));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * After the start (download switch on): the app's newer version is offered, then the installed
     * games' (two of the catalogue's three are installed, at older versions); back in front, the
     * main screen shows the reminder with its picture, drawn as the start command draws.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterTheStartTheUpdatesAreOfferedAndOnReturnTheReminderShows() throws Exception {
        // The version and latest-game-list answers come from the shared stub data, copied into
        // this test's served folder.
        for (String path : new String[]{"api/app/setting/version.json", "api/app/game/getLatestGameList.json"}) {
            File file = new File(data.getRoot(), path);
            file.getParentFile().mkdirs();
            Files.copy(new File("stubs/server/data", path).toPath(), file.toPath());
        }
        notice("game", "101");
        // Two of the catalogue's games are installed, so the update dialog must list those two and
        // leave out 深海猫爪, the one not installed.
        UpdatesAndToolsTest.installStarcat();
        UpdatesAndToolsTest.install("com.example.moonworks");
        MainScreenTest.switchesOn();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver app = new AppDriver();
        app.current = main.get();
        // The app's own update offer is put off so that the game update dialog comes next.
        app.putOffAppUpdate();
        app.until(() -> AppDriver.dialog() instanceof UpdateDialog);
        // the installed games only, not the one the phone does not have
        assertEquals("星际猫爪、月光工坊", ((TextView) AppDriver.dialog().findViewById(R.id.update_dialog_games)).getText().toString());
        app.tap(AppDriver.dialog().findViewById(R.id.later_update));
        // With the main screen stopped, the start's screen is followed. It must list updates for
        // both installed games but not the missing one, and expanding 月光工坊 shows its notes.
        main.pause().stop();
        app.followStart();
        List<String> texts = app.waitFor("月光工坊");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("游戏更新", "星际猫爪", "月光工坊")));
        assertFalse(texts.toString(), texts.contains("深海猫爪"));
        app.tapIdBeside("月光工坊", R.id.expand_area); // its update's notes
        app.waitFor("新增夜间工坊");

        // The dialog in front before going back is recorded, so after restart and resume the wait
        // accepts only the reminder raised on return.
        Dialog before = ShadowDialog.getLatestDialog();
        app.tapId(R.id.am_header_back_button);
        main.restart().resume();
        // sized from the picture file (decoded first), then the picture itself fetched and set
        SimpleDraweeView picture = reminderAfter(before).findViewById(R.id.dialog_image);
        // These values match the 60 by 80 PNG written in setUp; NATIVE graphics mode has
        // Robolectric decode the real file.
        assertEquals(60, picture.getLayoutParams().width);
        assertEquals(80, picture.getLayoutParams().height);
        // The picture arrives asynchronously, hence the wait before hasImage is asserted.
        app.until(() -> picture.getHierarchy().hasImage());
        assertTrue(picture.getHierarchy().hasImage());
    }
}
