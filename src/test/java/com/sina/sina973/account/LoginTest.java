/*
 * Drives the login flow through an AppDriver against a StubServer loaded from stubs/server/data.
 * The test first checks that the settings screen's login entry starts the routed login page. It
 * then checks that the login screen rejects an empty phone and a wrong SMS code, and that the code
 * the server issued signs the user in. setUp gives each test a new server and a guest user, and
 * tearDown logs out and stops the server. The right code is read back with server.smsCode, so the
 * test never depends on how codes are made.
 */
package com.sina.sina973.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sina.sina973.R;
import com.sina.sina973.activity.LoginActivity;
import com.sina.sina973.activity.MoreActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login: the Me tab's login gate opens the login route; a phone and its SMS code sign the user in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LoginTest {
    /**
     * The same phone is used to request the code, to read it back from the server and to type it,
     * so these steps must share one value.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // A new server per test, followed by TestUser.guest, which re-registers the UserManager
        // singleton with this run's environment and logs out.
        server = new StubServer(new File("stubs/server/data")).start();
        TestUser.guest();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    /**
     * Looks the field up on whatever activity the driver currently holds, so it only works after
     * the screen owning that id has been launched.
     */
    private void type(int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    @Test
    public void meTabLoginOpensTheLoginRouteAndTheSmsCodeSignsIn() throws Exception {
        // The settings activity is kept in me because its view tree is checked for the player
        // label after the login finishes.
        Activity me = app.launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        app.tapId(R.id.loginLayout);
        // The login entry does not open LoginActivity itself: it starts the router activity, which
        // must carry url /login and a params map holding protocolUrl.
        Intent route = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("/login", route.getStringExtra("url"));
        assertTrue(((Map<?, ?>) route.getSerializableExtra("params")).containsKey("protocolUrl"));

        // The router page is not driven here, so LoginActivity is launched directly to continue
        // the flow.
        Activity login = app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        app.tapId(R.id.fetch_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.phone_number_input_field, PHONE);
        app.tapId(R.id.fetch_code);
        // Waits for the code request's progress dialog to close, so the server has stored the code
        // before smsCode reads it.
        app.until(() -> AppDriver.dialog() == null);
        // Chooses a code that cannot match the issued one: 111111 if the server issued 000000, and
        // otherwise 000000.
        type(R.id.code_input_field, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        app.tapId(R.id.login);
        // Waits on the failure prefix rather than any toast, because the earlier phone-number
        // toast stays the latest until a new one shows.
        app.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertEquals("登录失败：验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        // The failed attempt left the user signed out; the issued code now completes the login and
        // finishes the login activity.
        type(R.id.code_input_field, server.smsCode(PHONE));
        app.tapId(R.id.login);
        app.until(() -> login.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(login.isFinishing());
        // The settings screen refreshes asynchronously after login, so the whole decor view tree
        // is polled until the player label appears.
        app.until(() -> AppDriver.texts(me.getWindow().getDecorView()).contains("玩家"));
        assertTrue(AppDriver.texts(me.getWindow().getDecorView()).contains("玩家"));
    }
}
