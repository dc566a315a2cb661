/*
 * Opens the task area's secondary screens with a signed-in user against the test's server, and
 * checks that each shows its expected text. Each test starts from setUp, which starts the server
 * from stubs/server/data, resets the task singletons as a new process would have them, accepts the
 * privacy terms, starts the app's services and signs in. tearDown logs out and stops the server.
 * Tests open screens through the two open helpers, which launch through the shared AppDriver and
 * return what the screen shows once a given text appears.
 */
package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.sina973.activity.FollowWXSubscriptionAccountActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MyRedeemCodeListActivity;
import com.sina.sina973.activity.RewardListActivity;
import com.sina.sina973.activity.RewardRecordActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.activity.TaskDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The task part's other screens, opened the way their callers open them, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TaskScreensTest {
    /**
     * A fresh empty folder for each test; only the invite-page test writes a server data tree into
     * it.
     */
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder emptyData = new org.junit.rules.TemporaryFolder();
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Clears the task singletons and the cached invite address left by earlier tests in this
        // JVM, before the services start.
        TaskManagers.startNew();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // Every test begins signed in; the invite-page test signs out again itself.
        SignIn.phone(server, app, "13800000003");
    }

    @After
    public void tearDown() {
        // Logging out here keeps the next test from starting as this user.
        UserManager.getInstance().logout();
        server.stop();
    }

    /** Opens the screen; what it shows once it shows the text. */
    private List<String> open(Intent intent, String shown) {
        app.launch(intent);
        return app.waitFor(shown);
    }

    private List<String> open(Class<?> screen, String shown) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen), shown);
    }

    @Test
    public void theInvitePageWithoutItsAddressSaysItFailed() throws Exception {
        // a guest, and the event's config names no invite page
        UserManager.getInstance().logout();
        // The shared server is replaced by one that serves only from the temporary folder, so the
        // event config the app gets is the one written below.
        server.stop();
        File conf = new File(emptyData.getRoot(), "api/app/event/getNewUsrEventConf.json");
        conf.getParentFile().mkdirs();
        // A success result whose data object is empty, so the app receives no invite page address.
        java.nio.file.Files.write(conf.toPath(), "{\"result\":\"200\",\"message\":\"\",\"data\":{}}".getBytes("UTF-8"));
        server = new StubServer(emptyData.getRoot()).start();
        TaskManagers.startNew(); // the app starts anew: it knows no invite page yet
        // With no address, the invite screen ends on its failure text with a prompt to retry.
        open(LaxingActivity.class, "加载失败，点击重试");
    }

    @Test
    public void aTaskDetailShowsTheConfiguredTask() {
        // The detail screen is opened only after the task center shows its daily login count, so
        // the task config it reads has been loaded.
        open(TaskActivity.class, "每日登录(0/1)"); // the tasks' config has come
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        // The type key chooses which configured task the detail shows: here its name, its
        // description and its reward.
        detail.putExtra("task_detail_type", "comment_game");
        assertEquals(Arrays.asList("评论游戏", "发表一条游戏评论", "+10M币"), open(detail, "发表一条游戏评论"));
    }

    @Test
    public void myRedeemCodes() {
        List<String> texts = open(MyRedeemCodeListActivity.class, "MOON-7Q2K-81ZX");
        // the user's redeemed code from the server shows in its row, ready to copy
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的兑换码", "月光工坊", "MOON-7Q2K-81ZX", "复制")));
        // Copy puts the code on the clipboard; the android.text ClipboardManager is read because
        // its getText returns the copied text directly.
        app.tapText("复制");
        android.text.ClipboardManager clip = (android.text.ClipboardManager) app.current.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("MOON-7Q2K-81ZX", clip.getText().toString());
    }

    @Test
    public void followTheWeChatAccount() {
        open(FollowWXSubscriptionAccountActivity.class, "关注微信公众号");
        // following goes through WeChat, which this phone doesn't have
        app.tapText("关注");
        assertEquals(Arrays.asList("微信未安装,请先安装最新版微信"),
                AppDriver.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void rewardPages() {
        // Each page only needs its title text to appear; nothing else on these pages is checked.
        open(RewardListActivity.class, "活动");
        open(RewardRecordActivity.class, "我的奖励");
    }
}
