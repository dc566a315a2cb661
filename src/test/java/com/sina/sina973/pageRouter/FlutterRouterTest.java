/*
 * Drives the app's Flutter side under Robolectric. setUp starts FlutterBoostManager on the
 * application and opens a plain Activity as the starting screen; the tests then act as a Flutter
 * page would, either dispatching a method call straight into the engine's Dart executor through
 * pageCalls or asking the FlutterBoost platform to open a container through pageOpens. Screens
 * that start are observed through AppDriver, whose nextStarted returns the next started Intent or
 * null. One test follows login from the /login page into UserManager and on to a native game page;
 * the other checks which container each route gets and that unknown routes and methods change
 * nothing.
 */
package com.sina.sina973.pageRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Flutter pages: FlutterBoostManager (started with the services once the privacy notice is
 * agreed) routes their page requests through UrlRouter and serves their channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FlutterRouterTest {
    private final AppDriver app = new AppDriver();
    private Activity screen;

    @Before
    public void setUp() {
        // MyApplication.initServices' Flutter host, started once the privacy notice is agreed
        FlutterBoostManager.getInstance().init(RuntimeEnvironment.getApplication());
        screen = Robolectric.setupActivity(Activity.class);
        // Consumes any started Intent still pending after setup, so a test's first nextStarted
        // sees only what the test triggers.
        app.nextStarted();
    }

    @After
    public void tearDown() {
        // UserManager is a shared instance, so logging out here keeps one test's login from
        // reaching the next.
        UserManager.getInstance().logout();
    }

    /** What a Flutter page does: calls a channel the app registered. */
    private static Object[] pageCalls(String channel, String method, Object arguments) {
        // A one-element array lets the anonymous Result write back its outcome: "ok" on success,
        // the error code on error, or "notImplemented".
        final Object[] answer = new Object[1];
        // answer[0] is read as soon as dispatch returns, so a handler that replies later would
        // leave it null.
        boolean handled = FlutterBoost.instance().engineProvider().getDartExecutor().dispatchMethodCall(channel,
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = "ok";
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        // dispatchMethodCall returns false when nothing is registered on the channel; the channel
        // name becomes the failure message.
        assertTrue(channel, handled);
        return answer;
    }

    /** What a Flutter page does to open another page. */
    private static void pageOpens(Activity from, String url, Map<String, Object> params) {
        FlutterBoost.instance().platform().openContainer(from, url, params, 0, null);
    }

    @Test
    public void theLoginPageSignsTheUserInAndOpensAGameDetail() {
        // doLogin called from a plain Activity starts FLBoostActivity on the /login route, with
        // the protocol URL passed among the container parameters.
        UserManager.getInstance().doLogin(screen);
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
        // launch returns the created Activity; the cast holds because the component was just
        // checked to be FLBoostActivity.
        BoostFlutterActivity page = (BoostFlutterActivity) app.launch(login);
        assertEquals("/login", page.getContainerUrl());
        assertEquals("http://site.example/help/userProtocol", page.getContainerUrlParams().get("protocolUrl"));

        // loginInfo in the shape putLoginUserInfo reads; its guid and name come back from
        // UserManager below.
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("guid", "g1");
        info.put("gtoken", "t1");
        info.put("deadline", "2000000000");
        info.put("name", "玩家");
        info.put("type", 2);
        info.put("phone", "13800000000");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", "13800000000");
        params.put("loginInfo", info);
        assertEquals("ok", pageCalls("login_user_info", "putLoginUserInfo", params)[0]);
        // Lets queued work finish before UserManager is read.
        app.idle();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("g1", UserManager.getInstance().getCurrentGuid());
        assertEquals("玩家", UserManager.getInstance().getCurrentNickName());

        Map<String, Object> game = new HashMap<String, Object>();
        game.put("absid", "11");
        pageOpens(page, "native://GameDetail", game);
        Intent detail = app.nextStarted();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("gameId"));
    }

    @Test
    public void routesPickTheirContainerAndUnknownCallsAreRefused() {
        // /game/permission_list opens in the translucent container, and /hejilist in the plain
        // one.
        pageOpens(screen, "/game/permission_list", null);
        Intent permissions = app.nextStarted();
        assertEquals(FLBoostTranslucentActivity.class.getName(), permissions.getComponent().getClassName());
        pageOpens(screen, "/hejilist", null);
        assertEquals(FLBoostActivity.class.getName(), app.nextStarted().getComponent().getClassName());

        // a native page the app doesn't know opens nothing; a native route without params fails
        assertTrue(UrlRouter.openUrl(screen, "native://NoSuchPage", new HashMap()));
        assertFalse(UrlRouter.openUrl(screen, "native://GameDetail", null));
        assertNull(app.nextStarted());

        // An unknown method on a registered channel answers notImplemented and leaves the user
        // logged out.
        assertEquals("notImplemented", pageCalls("login_user_info", "noSuchMethod", null)[0]);
        assertFalse(UserManager.getInstance().isLogin());
    }
}
