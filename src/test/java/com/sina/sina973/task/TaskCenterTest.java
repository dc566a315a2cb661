package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.activity.EditMyInfoActivity;
import com.sina.sina973.activity.FollowWXSubscriptionAccountActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.activity.TaskShareActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.sharesdk.UserManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Stream;

import app.switchconfig.SwitchConfigManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The task center (Me tab → 任务): the task list from the server and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TaskCenterTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        TaskManagers.startNew();
        // the privacy dialog agreed to, as InitActivity does
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // the start loads the switch config: with downloads on, the game tasks show
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        assertTrue(app.until(SwitchConfigManager::isLoaded));
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    /** Opens the task center; what it shows once the download task's game (asked for after each task update) has come. */
    private List<String> openTaskCenter() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        app.until(() -> !AppDriver.requesting() && AppDriver.texts(app.screen()).contains("月光工坊"));
        return app.waitFor("月光工坊");
    }

    private static List<String> toastTexts() {
        return ShadowToast.getLatestToast() == null ? java.util.Collections.<String>emptyList()
                : AppDriver.texts(ShadowToast.getLatestToast().getView());
    }

    /** Taps the button and names the screen it starts (with MainActivity's tab). */
    private String tapAndSee(String button) {
        app.tapText(button);
        Intent next = app.nextStarted();
        String tab = next.getStringExtra("task");
        return next.getComponent().getClassName() + (tab == null ? "" : " " + tab);
    }

    @Test
    public void signedInUserIsSignedInForTheDayAndSeesTheTasks() {
        SignIn.phone(server, app, "13800000001");
        List<String> texts = openTaskCenter();
        assertTrue(texts.toString(), texts.contains("每日登录(0/1)"));
        assertTrue(texts.toString(), texts.contains("完善资料(0/2)"));
        // each group of tasks has its header once, on its first row
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "日常任务"));
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "新手任务"));
        // the day's sign-in is made at once and its reward shown
        app.until(() -> !toastTexts().isEmpty());
        assertEquals(java.util.Arrays.asList("完成签到", "+5M币"), toastTexts());
        // the server keeps it: the day shows signed, with tomorrow's reward, when the page reloads
        // and when it opens again; the signed day takes no second sign-in
        app.until(() -> !AppDriver.requesting() && AppDriver.texts(app.screen()).containsAll(java.util.Arrays.asList("已领\n+5", "月光工坊")));
        List<String> signed = AppDriver.texts(app.screen());
        assertTrue(signed.toString(), signed.containsAll(java.util.Arrays.asList("已领\n+5", "明天签到可领M币：", "10")));
        View day = AppDriver.find(app.screen(), "1天");
        while (!day.isClickable()) {
            day = (View) day.getParent();
        }
        app.tap(day);
        assertEquals(signed, openTaskCenter());
        assertEquals(1, ShadowToast.shownToastCount());
        // each task row's button opens the screen it names
        assertEquals(TaskShareActivity.class.getName(), tapAndSee("晒收益"));
        assertEquals(LaxingActivity.class.getName(), tapAndSee("开宝箱"));
        assertEquals(EditMyInfoActivity.class.getName(), tapAndSee("去修改"));
        assertEquals(FollowWXSubscriptionAccountActivity.class.getName(), tapAndSee("去关注"));
        assertEquals(MainActivity.class.getName() + " main", tapAndSee("去首页看看"));
        assertEquals(MainActivity.class.getName() + " find", tapAndSee("浏览游戏"));
        assertEquals(MainActivity.class.getName() + " topic", tapAndSee("去发帖"));
        // games to promote are on offer: sharing a game goes to them
        assertEquals(com.sina.sina973.activity.PromoteGameListActivity.class.getName(), tapAndSee("去分享"));
        // the download task lists its games; a game opens its detail page
        View game = AppDriver.find(app.screen(), "月光工坊");
        while (!(game.getParent() instanceof android.widget.ListView)) {
            game = (View) game.getParent();
        }
        app.tap(game);
        Intent detail = app.nextStarted();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("gameId"));
    }

    @Test
    public void aUserWhoSignedInYesterdayGoesOnToTheFourthDay() throws Exception {
        // a copy of the data, where this user's task status says: signed in yesterday (now, a
        // day ago), the third day in a row
        server.stop();
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.getRoot().toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        String yesterday = LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        Files.write(data.getRoot().toPath().resolve("api/app/task/getUsrTaskStatus@guid=u13800000030.json"),
                ("{\"result\":\"200\",\"message\":\"\",\"data\":{\"signIn\":{\"key\":\"sign_in\",\"continueSignCycle\":3,"
                        + "\"excuseCount\":1,\"lasttime_incycle\":\"" + yesterday + "\"},\"daily\":[]}}").getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.getRoot()).start();
        SignIn.phone(server, app, "13800000030");
        openTaskCenter();
        // the day's sign-in makes it the fourth day, with the fourth day's reward; signed, and
        // tomorrow's reward is the fifth day's
        app.until(() -> !toastTexts().isEmpty());
        assertEquals(java.util.Arrays.asList("完成签到", "+20M币"), toastTexts());
        List<String> signed = app.waitFor("已领\n+20");
        assertTrue(signed.toString(), signed.containsAll(java.util.Arrays.asList("已领\n+20", "4天", "+25", "明天签到可领M币：", "25")));
        assertTrue(signed.toString(), !signed.contains("已领\n+25"));
    }

    @Test
    public void signedOutUserSeesTheTasksButGetsNoSignInReward() {
        List<String> texts = openTaskCenter();
        assertTrue(texts.toString(), texts.contains("每日登录(0/1)"));
        assertEquals(0, ShadowToast.shownToastCount());
        // a row's arrow shows the task's description and hides it again
        assertTrue(texts.toString(), !texts.contains("打开应用即可完成"));
        app.tapIdBeside("每日登录(0/1)", R.id.expandLayout);
        assertTrue(AppDriver.texts(app.screen()).contains("打开应用即可完成"));
        app.tapIdBeside("每日登录(0/1)", R.id.expandLayout);
        assertTrue(!AppDriver.texts(app.screen()).contains("打开应用即可完成"));
    }
}
