package com.sina.sina973.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.MyFansListActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MyAttenedUsersListActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.OtherFansListActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.activity.SettingActivity;
import com.sina.sina973.activity.SettingInformActivity;
import com.sina.sina973.activity.UserDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.fragment.ForumJobsTest;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.sharesdk.UserManager;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.switchconfig.SwitchConfigManager;
import stubserver.StubServer;

/** The Me tab and the pages it leads to: another user's page, fans, messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MeTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        TestUser.signIn(server, "13800000006");
    }

    @After
    public void tearDown() {
        app.close(); // the pages opened end, as leaving the app would, and hear no later test's events
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    /** A finger on the text, through the window: the row or button that holds it takes it. */
    static void touch(AppDriver app, String text) {
        app.tapText(text);
    }

    private String opened(int id) {
        app.tapId(id);
        Intent next = app.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp") // 我的游戏 shows without scrolling
    public void meTabShowsTheUserAndLeadsToItsPages() throws Exception {
        SwitchConfigManager.requestSwitchConfig(context); // as the start loads them: the game entries show
        app.until(SwitchConfigManager::isLoaded);
        Activity me = app.launch(new Intent(context, MoreActivity.class));
        assertTrue(app.waitFor("用户0006").contains("编辑资料")); // a phone of no file of its own: a user of its own
        assertEquals(SettingActivity.class.getName(), opened(R.id.icon_setting));
        assertEquals(MyMessageActivity.class.getName(), opened(R.id.icon_message));
        assertEquals(MyFansListActivity.class.getName(), opened(R.id.fansGroup));
        assertEquals(MyGameActivity.class.getName(), opened(R.id.mine_game_layout));
        assertTrue(me == app.current);
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp") // tall enough for the list under the page's header
    public void anotherUsersPageShowsThemAFollowAndTheirFans() throws Exception {
        TestUser.signIn(server, "13800000001"); // 玩家, whose fans the data names: 小鹿 and 阿飞
        app.launch(new Intent(context, MyFansListActivity.class));
        app.waitFor("阿飞");
        touch(app, "阿飞");
        Intent page = app.nextStarted();
        assertEquals(OtherUserMoreActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u13800000012", page.getStringExtra("userid"));
        app.launch(page);
        List<String> shown = app.waitFor("阿飞");
        assertTrue(shown.contains("动作游戏老玩家"));
        assertEquals("1", ((TextView) app.current.findViewById(R.id.fans_count)).getText().toString()); // his fan: 玩家
        app.waitFor("已关注"); // 玩家 follows 阿飞
        app.tapText("已关注");
        app.waitFor("关注");
        app.tapId(R.id.album_tab_0947);
        app.waitFor("冬日必玩的五款游戏");
        app.tapId(R.id.fans_count);
        Intent fans = app.nextStarted();
        assertEquals(OtherFansListActivity.class.getName(), fans.getComponent().getClassName());
        app.launch(fans);
        app.until(() -> !AppDriver.requesting()); // his fans' answer is in
        assertEquals(List.of("TA的粉丝", "暂无粉丝"), AppDriver.texts(app.screen())); // none: 玩家's follow taken back
    }

    /** A new user follows 阿飞: he is among 关注的人 when it opens again, and the user once among his fans, by his own name, until he unfollows. */
    @Test
    @Config(qualifiers = "w360dp-h3200dp")
    public void aNewUsersFollowShowsInHisFollowsOpenedAgainAndOnceAmongTheFans() throws Exception {
        app.launch(new Intent(context, MyAttenedUsersListActivity.class)); // a new user's: none of 玩家's 阿飞
        List<String> none = app.waitFor("点击刷新"); // the app's words on its empty list
        assertTrue(none.toString(), !none.contains("阿飞") && none.stream().noneMatch(t -> t.contains("加载失败"))); // not a failed load's
        Activity afei = app.launch(new Intent(context, OtherUserMoreActivity.class).putExtra("userid", "u13800000012"));
        app.waitFor("动作游戏老玩家");
        SignIn.settle(app);
        app.tapText("关注");
        app.waitFor("已关注");
        app.tapId(R.id.fans_count);
        Intent fansList = app.nextStarted();
        app.launch(fansList);
        List<String> fans = app.waitFor("用户0006");
        assertTrue(fans.toString(), fans.contains("新人报到，一起玩游戏") && fans.stream().filter("玩家"::equals).count() == 1
                && fans.stream().filter("用户0006"::equals).count() == 1);
        assertTrue(followedUsers().contains("阿飞")); // opened again: no pull-down
        app.current = afei; // unfollowed: his fans, opened again, list the user no more
        app.tapText("已关注");
        app.waitFor("关注");
        app.launch(fansList);
        assertFalse(app.waitFor("玩家").contains("用户0006"));
    }

    /** Follow marks are changed from the fans list; the page's own follow-state query has come back first. */
    @Test
    public void aFanIsFollowedBackAndUnfollowed() throws Exception {
        TestUser.signIn(server, "13800000001"); // 玩家, whose fans the data names: 小鹿 and 阿飞
        app.launch(new Intent(context, MyFansListActivity.class));
        app.waitFor("小鹿");
        app.waitFor("已关注");
        app.until(() -> !AppDriver.requesting()); // the list's answer has come (a tap on a row of an earlier one is lost)
        assertEquals(1, followed());
        touch(app, "+ 关注");
        app.until(() -> followed() == 2);
        assertEquals(2, followed());
        touch(app, "已关注");
        app.until(() -> followed() == 1);
        assertTrue(AppDriver.texts(app.screen()).contains("+ 关注"));
    }

    /** A follow seen from the followed user's side: the follower among his fans until he unfollows, and both counts. */
    @Test
    @Config(qualifiers = "w360dp-h3200dp")
    public void aFollowedUserListsTheFollowerAmongHisFansUntilUnfollowed() throws Exception {
        TestUser.signIn(server, "13800000001"); // 玩家, whose fans the data names: 小鹿 and 阿飞
        app.launch(new Intent(context, MyFansListActivity.class));
        app.waitFor("小鹿");
        app.waitFor("已关注");
        app.until(() -> !AppDriver.requesting()); // the list's answer has come (a tap on a row of an earlier one is lost)
        touch(app, "+ 关注"); // 小鹿, followed back
        app.until(() -> followed() == 2);
        touch(app, "小鹿");
        Activity page = app.launch(app.nextStarted());
        TextView fans = page.findViewById(R.id.fans_count);
        app.until(() -> "1".equals(fans.getText().toString())); // her file's 0 and this follow
        assertEquals("1", fans.getText().toString());
        app.tapId(R.id.fans_count);
        app.launch(app.nextStarted());
        List<String> listed = app.waitFor("玩家"); // 小鹿's fans: this follow, none of 玩家's
        assertTrue(listed.toString(), listed.contains("玩家") && !listed.contains("阿飞"));
        Activity me = app.launch(new Intent(context, MoreActivity.class));
        TextView follows = me.findViewById(R.id.followingCountText);
        app.until(() -> "2".equals(follows.getText().toString())); // 阿飞 and 小鹿
        assertEquals("2", follows.getText().toString());
        assertEquals("2", ((TextView) me.findViewById(R.id.fansCountText)).getText().toString()); // 小鹿 and 阿飞

        app.current = page;
        app.tapText("已关注");
        app.waitFor("关注");
        TextView again = app.launch(new Intent(page.getIntent())).findViewById(R.id.fans_count); // her page opened again: her file's 0
        app.until(() -> "0".equals(again.getText().toString()));
        assertEquals("0", again.getText().toString());
    }

    private long followed() {
        return AppDriver.texts(app.screen()).stream().filter("已关注"::equals).count();
    }

    /** Topic t1's page, opened from this activity: its author's (版主小林) follow icon. */
    private Supplier<View> authorFollowIcon(Activity from) throws InterruptedException {
        app.current = from;
        TopicDetailFragment.openTopic(from, "t1");
        Activity topic = app.followStart();
        app.waitFor("版主小林");
        return () -> ForumJobsTest.shown(topic.getWindow().getDecorView(), R.id.follow_icon);
    }

    /** 关注的人, once it lists 玩家's 阿飞 and the refresh after the cached page is in. */
    private List<String> followedUsers() throws InterruptedException {
        app.launch(new Intent(context, MyAttenedUsersListActivity.class));
        app.waitFor("阿飞");
        assertTrue(app.until(() -> !AppDriver.requesting()));
        return AppDriver.texts(app.screen());
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp")
    public void aTopicsAuthorFollowedFromItsPageStaysFollowedAndIsAmongTheFollowedUsers() throws Exception {
        TestUser.signIn(server, "13800000001"); // 玩家, who follows 阿飞
        Activity me = app.launch(new Intent(context, MoreActivity.class));
        Supplier<View> icon = authorFollowIcon(me);
        ForumJobsTest.awaitDrawable(app, icon, R.drawable.attention_icon_done_0466);
        app.tap(ForumJobsTest.shown(app.screen(), R.id.follow_button));
        ForumJobsTest.awaitDrawable(app, icon, R.drawable.attention_icon_03d3);
        ForumJobsTest.awaitDrawable(app, authorFollowIcon(me), R.drawable.attention_icon_03d3);
        Activity topic = app.current;
        assertTrue(followedUsers().contains("版主小林"));

        // unfollowed on the topic's page: off 关注的人 too
        app.current = topic;
        app.tap(ForumJobsTest.shown(app.screen(), R.id.follow_button));
        ForumJobsTest.awaitDrawable(app, () -> ForumJobsTest.shown(topic.getWindow().getDecorView(), R.id.follow_icon),
                R.drawable.attention_icon_done_0466);
        ForumJobsTest.awaitDrawable(app, authorFollowIcon(me), R.drawable.attention_icon_done_0466);
        assertFalse(followedUsers().contains("版主小林")); // opened again: no pull-down
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp") // tall enough for the list under the page's header
    public void aUsersEvaluateTabShowsHisOwnEvaluations() throws Exception {
        app.launch(new Intent(context, OtherUserMoreActivity.class).putExtra("userid", "u201")); // 小鱼干, of home's 玩家安利
        app.waitFor("小鱼干");
        app.tapId(R.id.reply_num_text_097f); // 评价
        List<String> shown = app.waitFor("画面很美，飞船修好那一刻真的感动。");
        assertFalse(shown.toString(), shown.contains("我给星际猫爪的评价：很适合睡前玩。"));
    }

    @Test
    public void theProfilePageShowsTheUserAndTheirAlbums() throws Exception {
        app.launch(new Intent(context, UserDetailActivity.class).putExtra("userid", "u13800000012"));
        List<String> shown = app.waitFor("阿飞");
        assertTrue(shown.containsAll(List.of("Lv.5", "动作游戏老玩家", "已关注", "合集 1", "冬日必玩的五款游戏")));
        app.tapListRow("冬日必玩的五款游戏");
        assertEquals(AlbumDetailActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void messagesListRepliesLikesFollowsANoticeOpensItsGameAndSettingsOpenNotifications() throws Exception {
        app.launch(new Intent(context, MyMessageActivity.class));
        assertTrue(app.waitFor("同意，这关确实难").contains("谢谢推荐"));
        app.tapText("赞");
        assertTrue(app.waitFor("赞了你的主题").contains("阿飞"));
        app.tapText("关注");
        app.waitFor("小鹿"); // who followed the user (the row shows the name and the time)
        app.tapId(R.id.setting_icon);
        Intent notifications = app.nextStarted();
        assertEquals(SettingInformActivity.class.getName(), notifications.getComponent().getClassName());
        app.tapText("通知");
        app.waitFor("你预约的游戏星际猫爪开放下载了");
        touch(app, "你预约的游戏星际猫爪开放下载了");
        Intent game = app.nextStarted();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        app.launch(notifications);
        assertTrue(app.waitFor("回复我的").containsAll(List.of("赞我的", "关注我的")));
    }
}
