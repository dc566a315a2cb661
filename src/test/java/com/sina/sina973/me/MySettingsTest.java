/*
 * Drives my games, the invite page, the settings page and the upgrade notes against a StubServer
 * reading stubs/server/data. Every test starts signed in as 13800000007 and is logged out
 * afterwards. Tests that depend on server switches or configuration request them and wait until
 * they have loaded, as app start would. Screens are opened through AppDriver, and taps by text go
 * through MeTest.touch.
 */
package com.sina.sina973.me;

import static com.sina.sina973.me.MeTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.manager.DatabaseManager;
import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MyInviteActivity;
import com.sina.sina973.activity.MyPhoneInviteActivity;
import com.sina.sina973.activity.MyWeiboFriendsInviteActivity;
import com.sina.sina973.activity.SettingActivity;
import com.sina.sina973.activity.UpgradeInstructionsActivity;
import com.sina.sina973.activity.UserProtocalActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.AppUtils;
import com.sina.sina973.utils.CacheDirs;
import com.sina.sina973.utils.PreferenceUtils;
import app.switchconfig.SwitchConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My games, inviting friends, settings and the upgrade notes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MySettingsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's changes to the
     * served data.
     */
    private StubServer server;
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Signing in against this server puts every test in a signed-in state; the log-out test
        // relies on that.
        TestUser.signIn(server, "13800000007");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp") // 我的游戏 shows without scrolling
    public void myGamesListThePlayedAndReservedGames() throws Exception {
        SwitchConfigManager.requestSwitchConfig(context); // as the start loads them: the rows draw their download buttons
        app.until(SwitchConfigManager::isLoaded);
        app.launch(new Intent(context, MoreActivity.class));
        // Tapping the entry starts MyGameActivity, and followStart makes that started page the
        // current one.
        app.tapId(R.id.mine_game_layout); // 我的游戏 on the Me tab
        app.followStart();
        touch(app, "玩过");
        app.waitFor("星际猫爪");
        touch(app, "预约");
        app.waitFor("深海猫爪");

        // 移除 (the row's arrow, then 移除) takes it off the list, also when the list opens again
        app.tapIdBeside("深海猫爪", R.id.item_search_result_action_arrow);
        // 移除 is in the popup the row's arrow opens, found in the latest popup window shown. The
        // text view itself may not take clicks.
        View remove = AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "移除");
        // Climbs parents until it reaches a clickable view, so the tap lands on the menu entry
        // that owns the text. This assumes such an ancestor exists.
        while (!remove.isClickable()) {
            remove = (View) remove.getParent();
        }
        app.tap(remove);
        // The decor view is captured now because app.current changes when the list is launched
        // again below.
        View games = app.current.getWindow().getDecorView();
        app.until(() -> !AppDriver.texts(games).contains("深海猫爪"));
        assertFalse(AppDriver.texts(games).contains("深海猫爪"));
        // Opening the list again checks that the removal was kept, not just dropped from the rows
        // on screen.
        app.launch(new Intent(context, MyGameActivity.class));
        touch(app, "预约");
        app.waitFor("星际猫爪"); // the played games beside it have come
        // Waits until no request is outstanding, so the reserved list's last answer is in before
        // checking that the removed game is absent.
        app.until(() -> !AppDriver.requesting());
        assertFalse(AppDriver.texts(app.screen()).toString(), AppDriver.texts(app.screen()).contains("深海猫爪"));
    }

    /** Contacts and Weibo friends open their pages; QQ needs its app, which is not installed here. */
    @Test
    public void inviteOpensContactsAndWeiboFriendsAndSaysWhichAppIsMissing() throws Exception {
        MyApplication.setPrivacyAgreed(); // a returning user: the services (Flutter channels) run
        MyApplication.initServices();
        ConfigurationManager.getInstance().requestConfigurations(); // as InitActivity does at start
        // A non-null invite icon URL is the sign that the configuration reply has arrived.
        app.until(() -> ConfigurationManager.getInstance().getCurrentConfig().getInviteIconUrl() != null);
        // Granted up front, so the contacts entry goes straight to its page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        app.launch(new Intent(context, MyInviteActivity.class));
        app.tapId(R.id.lay_contact_invite);
        assertEquals(MyPhoneInviteActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        app.tapId(R.id.lay_qq_invite);
        // showedCustomToast looks for the text in the custom toast's view with id message.
        assertTrue(ShadowToast.showedCustomToast("没有安装QQ客户端", R.id.message));
        // the generic share fetches its picture first, then shares with the page's platform (WeChat)
        app.tapId(R.id.ll_share_more);
        assertTrue(ShadowToast.showedToast("请安装微信客户端"));
        app.tapId(R.id.lay_micro_blog_invite);
        // The Weibo entry starts its friends page, which the test then launches itself.
        Intent weibo = app.nextStarted();
        assertEquals(MyWeiboFriendsInviteActivity.class.getName(), weibo.getComponent().getClassName());
        app.launch(weibo);
        // Launching the friends page at once starts FLBoostActivity on the /login route. Its
        // params map names weibo_bind_auth as the simpleAuthTarget.
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("url"));
        assertEquals("weibo_bind_auth", ((Map<?, ?>) login.getSerializableExtra("params")).get("simpleAuthTarget"));
    }

    @Test
    public void settingsLogOutAfterConfirming() throws Exception {
        app.launch(new Intent(context, SettingActivity.class));
        app.tapText("退出登录");
        // Cancelling the confirmation leaves the user signed in; only 确定 logs out.
        app.tapText("取消");
        assertTrue(UserManager.getInstance().isLogin());
        app.tapText("退出登录");
        app.tapText("确定");
        // Logging out can finish after the tap, so the test waits for isLogin to turn false.
        app.until(() -> !UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void settingsMeasureTheCacheAndClearItAfterConfirming() throws Exception {
        File picture = new File(CacheDirs.getCacheDir(context), "cover.jpg");
        // Writes 3 × 1024 × 1024 zero bytes, which the page shows as 3.0MB, so the size is
        // reported in 1024-based megabytes with one decimal.
        Files.write(picture.toPath(), new byte[3 * 1024 * 1024]);
        // The database manager joins this test's environment, as it does at a process start.
        if (!RunningEnvironment.getInstance().getManagers().contains(DatabaseManager.getInstance())) {
            RunningEnvironment.getInstance().addManager(DatabaseManager.getInstance());
        }
        app.launch(new Intent(context, SettingActivity.class));
        TextView size = app.current.findViewById(R.id.tv_cache_size);
        assertEquals("3.0MB", size.getText().toString());
        touch(app, "清除缓存");
        app.tapText("确定");
        // Clearing runs after the confirmation, so the label is polled until it reads 0.0MB.
        app.until(() -> size.getText().toString().equals("0.0MB"));
        assertEquals("0.0MB", size.getText().toString());
        // The file itself must be deleted, not just left out of the count.
        assertFalse(picture.exists());
    }

    /** Recording play time needs usage access: the switch sends the user to grant it, and coming back with it granted turns recording on. */
    @Test
    public void theUsageAccessSwitchAsksForAccessAndRecordsOnceGranted() throws Exception {
        SwitchConfigManager.requestSwitchConfig(context);
        app.until(SwitchConfigManager::isLoaded);
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        // MODE_IGNORED for this uid and package makes usage access count as not granted.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        app.current = settings.get();
        // With access missing, turning the switch on shows the toast and leaves recording off.
        app.tapId(R.id.slide_switch);
        assertTrue(ShadowToast.showedToast("请前往设置，允许本应用访问使用情况统计"));
        assertFalse(AppUtils.getRecordGameTime());
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // pause then resume replays the user coming back from system settings. The assertion after
        // it shows that the return with access granted turns recording on.
        settings.pause().resume();
        app.idle();
        assertTrue(AppUtils.getRecordGameTime());
        // With access now granted, a second tap turns recording off.
        app.tapId(R.id.slide_switch);
        assertFalse(AppUtils.getRecordGameTime());
    }

    @Test
    public void videoAutoplayIsChosenOnItsPageAndTheProtocolOpens() throws Exception {
        SwitchConfigManager.requestSwitchConfig(context);
        app.until(SwitchConfigManager::isLoaded);
        Activity settings = app.launch(new Intent(context, SettingActivity.class));
        touch(app, "视频自动播放");
        Intent video = app.nextStarted();
        Activity choice = app.launch(video);
        touch(app, "不自动播放");
        // Back on the choice page sets its result. receiveResult hands that code and intent to
        // settings, as if settings had started the choice for a result.
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(settings).receiveResult(video, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        app.current = settings;
        app.idle();
        assertTrue(AppDriver.texts(app.screen()).contains("不自动播放"));
        // The preference file setting_video must hold "no" under auto_play; "wifi" is only the
        // value returned when nothing is stored.
        assertEquals("no", PreferenceUtils.getString(context, "setting_video", "auto_play", "wifi"));
        touch(app, "用户协议");
        Intent protocol = app.nextStarted();
        assertEquals(UserProtocalActivity.class.getName(), protocol.getComponent().getClassName());
        // The protocol page is given its address in the url extra.
        assertEquals("http://help-site.example/help/userProtocol", protocol.getStringExtra("url"));
    }

    @Test
    public void theUpgradeNotesShowTheServersVersion() throws Exception {
        app.launch(new Intent(context, UpgradeInstructionsActivity.class));
        // waitFor returns the texts shown once the version appears, and the 升级说明 title must be
        // among them.
        assertTrue(app.waitFor("5.2.0").contains("升级说明"));
    }
}
