package com.sina.sina973.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MyInviteActivity;
import com.sina.sina973.activity.MyPhoneInviteActivity;
import com.sina.sina973.activity.SettingActivity;
import com.sina.sina973.activity.UpgradeInstructionsActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** My games, inviting friends, settings and the upgrade notes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MySettingsTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        TestUser.signIn(server, "13800000007");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    private List<String> showing(String text) throws InterruptedException {
        TestUser.waitUntil(() -> AppDriver.texts(app.screen()).contains(text));
        return AppDriver.texts(app.screen());
    }

    /** A touch on the text lands on the tab that holds it. */
    private void touch(String text) {
        View view = AppDriver.find(app.screen(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.idle();
    }

    @Test
    public void myGamesListThePlayedAndReservedGames() throws Exception {
        app.launch(new Intent(context, MyGameActivity.class));
        touch("玩过");
        assertTrue(showing("星猫大冒险").contains("星猫大冒险"));
        touch("预约");
        assertTrue(showing("云端骑士").contains("云端骑士"));
    }

    @Test
    public void inviteOpensTheContactsPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        app.launch(new Intent(context, MyInviteActivity.class));
        app.tapId(R.id.lay_contact_invite);
        Intent next = app.nextStarted();
        assertEquals(MyPhoneInviteActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsLogOutAfterConfirming() throws Exception {
        app.launch(new Intent(context, SettingActivity.class));
        app.tapText("退出登录");
        app.tapText("取消");
        assertTrue(UserManager.getInstance().isLogin());
        app.tapText("退出登录");
        app.tapText("确定");
        TestUser.waitUntil(() -> !UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void theUpgradeNotesShowTheServersVersion() throws Exception {
        app.launch(new Intent(context, UpgradeInstructionsActivity.class));
        assertTrue(showing("5.2.0").contains("升级说明"));
    }
}
