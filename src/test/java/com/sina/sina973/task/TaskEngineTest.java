package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.treasure.TreasureBoxManager;

import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.usrTask.BrowseTaskManager;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The task engine: the browse task (a minute on a game's page) completes, reports and rewards; the day's treasure boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class TaskEngineTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        TaskManagers.startNew();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private void browseTheGameForAMinute() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameId", "103"));
        SignIn.settle(app);
        app.advance(60 * 1000);
    }

    static List<String> toast() {
        return ShadowToast.getLatestToast() == null ? Collections.<String>emptyList()
                : AppDriver.texts(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void aMinuteOnAGamesPageCompletesTheBrowseTask() {
        SignIn.phone(server, app, "13800000004");
        ShadowToast.reset();
        browseTheGameForAMinute();
        // the server took the task and the reward it answered shows
        app.until(() -> !toast().isEmpty());
        assertEquals(Arrays.asList("完成浏览时长", "+5M币"), toast());
        // the task center shows it done
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        app.waitFor("每日登录(1/1)");
    }

    @Test
    public void aGuestsBrowseWaitsForSignInAndIsRewardedThen() {
        browseTheGameForAMinute();
        // a guest is asked to sign in for the reward
        app.waitFor("恭喜你完成  [浏览时长]  任务,获得5M币，登录领取");
        app.tapText("忽略");
        assertNull(AppDriver.dialog());
        // the task's total (one browse a day) is kept: a second browse is not recorded
        assertFalse(BrowseTaskManager.getInstance().canExecute("101", "bgame"));
        ShadowToast.reset();
        SignIn.phone(server, app, "13800000005");
        app.until(() -> !toast().isEmpty());
        assertEquals(Arrays.asList("完成浏览时长", "+5M币"), toast());
    }

    /** Taps the treasure box and reads the dialog it opens, then closes it. */
    private List<String> openTheBox() {
        app.tapId(R.id.treasure_box);
        List<String> said = app.waitFor("确定");
        if (AppDriver.dialog() != null) {
            app.tapText("确定");
        }
        return said;
    }

    @Test
    public void theDaysTreasureBoxesOpenOneAfterAnother() {
        SignIn.phone(server, app, "13800000006");
        app.until(() -> TreasureBoxManager.getInstance().isTaskAvailable()); // the user's tasks are in: the page shows its box
        app.launch(new Intent(RuntimeEnvironment.getApplication(), LaxingActivity.class));
        app.until(() -> app.current.findViewById(R.id.treasure_image).isShown() && !AppDriver.requesting());
        // each box pays its own coins and names the wait for the next
        assertEquals(Arrays.asList("确定", "下次开箱在10分钟后", "+5M币"), openTheBox());
        // while the next one counts down, the box shows the time left and can't be opened
        app.advance(60 * 1000);
        TextView countdown = app.current.findViewById(R.id.action_text);
        String left = countdown.getText().toString();
        assertTrue(left, left.matches("00:0[89]:\\d\\d"));
        app.tapId(R.id.treasure_box);
        assertNull(AppDriver.dialog());
        app.advance(9 * 60 * 1000);
        assertEquals(Arrays.asList("确定", "下次开箱在30分钟后", "+10M币"), openTheBox());
        app.advance(30 * 60 * 1000);
        // the last box of the day pays its extra coins too and points to tomorrow
        assertEquals(Arrays.asList("确定", "金币", "+5M币", "下次开箱在明天", "+20M币"), openTheBox());
        assertEquals("明天再来", countdown.getText().toString());
    }
}
