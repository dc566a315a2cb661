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
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // leaving the app (back twice on the main screen) destroys the task manager; on a phone the
        // next start is a new process with a new one
        java.lang.reflect.Field manager = com.sina.sina973.bussiness.usrTask.UsrTaskManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        SignIn.phone(server, app, "13800000003");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private List<String> open(Intent intent) {
        app.launch(intent);
        SignIn.settle(app);
        return AppDriver.texts(app.screen());
    }

    private List<String> open(Class<?> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void inviteFriendsAndTheTreasureBox() {
        open(LaxingActivity.class);
        android.view.View box = app.current.findViewById(com.sina.sina973.R.id.treasure_box);
        // the page opens with its treasure box, which binds its state into the box's views
        assertTrue(box.isShown());
        assertTrue(!app.current.isFinishing());
    }

    @Test
    public void aTaskDetailShowsTheConfiguredTask() {
        open(TaskActivity.class);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        detail.putExtra("task_detail_type", "comment_game");
        assertEquals(Arrays.asList("评论游戏", "发表一条游戏评论", "+10M币"), open(detail));
    }

    @Test
    public void myRedeemCodes() {
        List<String> texts = open(MyRedeemCodeListActivity.class);
        androidx.recyclerview.widget.RecyclerView rv = app.current.findViewById(com.sina.sina973.R.id.recylerview);
        assertTrue(texts.contains("我的兑换码"));
        // the user's code from the server reaches the list
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void followTheWeChatAccount() {
        assertTrue(open(FollowWXSubscriptionAccountActivity.class).contains("关注微信公众号"));
    }

    @Test
    public void rewardPages() {
        assertTrue(open(RewardListActivity.class).contains("活动"));
        assertTrue(open(RewardRecordActivity.class).contains("我的奖励"));
    }
}
