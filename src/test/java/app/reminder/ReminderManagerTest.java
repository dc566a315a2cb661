package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.custom.view.ImageDialog;
import com.sina.sina973.pageRouter.FLBoostActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
    private final List<String> requested = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        File image = new File(data.getRoot(), "ad/reminder.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", image);
        server = new StubServer(data.getRoot()) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                requested.add(path);
                return super.refusal(path, p);
            }
        }.start();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main screen's request (MainFragment.onResume, a tab switch), answered with this reminder. */
    private ImageDialog remind(String type, String param) throws Exception {
        File notice = new File(data.getRoot(), "api/app/event/getEventNotice.json");
        notice.getParentFile().mkdirs();
        Files.write(notice.toPath(), ("{\"result\":\"200\",\"data\":{\"absImage\":\"${server}ad/reminder.png\","
                + "\"type\":\"" + type + "\",\"param\":\"" + param + "\"}}").getBytes(StandardCharsets.UTF_8));
        Dialog before = ShadowDialog.getLatestDialog();
        ReminderManager.getInstance().setEnabled(true);
        ReminderManager.getInstance().scheduleRequest();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(10);
        }
        return (ImageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aGameReminderOpensTheGameAndAnInviteAsksForLoginFirst() throws Exception {
        ImageDialog dialog = remind("game", "11");
        dialog.findViewById(R.id.dialog_image).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("11", game.getStringExtra("gameId"));
        assertFalse(dialog.isShowing());

        dialog = remind("invite_user", "");
        dialog.findViewById(R.id.dialog_image).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void theDownloadButtonReminderChecksTheAppVersionThenTheGameUpdates() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "1.0";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(screen.getPackageManager()).installPackage(game);

        ReminderManager.getInstance().startRequest(0);
        for (int i = 0; i < 500 && !requested.contains("api/app/game/getLatestGameList"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(requested.indexOf("api/app/setting/version") >= 0);
        assertTrue(requested.indexOf("api/app/setting/version") < requested.indexOf("api/app/game/getLatestGameList"));
    }
}
