/*
 * Signs a user in against a StubServer whose two JSON answers are written into a temporary folder.
 * A web page opened after login must carry the SSO cookie for its domain, while one opened before
 * login carries none. After logout, the manager's local domain empties and the cookie is gone. In
 * setUp, AccountCookieManager is registered with the running environment if it is missing and put
 * in the foreground, before any login.
 */
package com.sina.sina973.bussiness.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.cookiemanager.AccountCookieManager;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.platforms.PlatformType;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The account cookies web pages carry: fetched when the user signs in, dropped when they leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AccountCookieTest {
    /**
     * The page's host, web.example, is the domain the SSO answer gives its cookie for.
     */
    private static final String PAGE = "http://web.example/event.html";
    /**
     * Its root is the server's data directory, so the files must be written before the server
     * starts.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        write("api/app/user/appLogin.json", "{\"result\":\"200\",\"data\":{\"nickName\":\"玩家\"}}");
        // One cookie, SUE=v1, for web.example, with an expiry far enough ahead that it is still
        // valid when read.
        write("api/app/sso/getSSOToken.json", "{\"result\":\"200\",\"data\":[{\"domain\":\"web.example\","
                + "\"name\":\"SUE\",\"value\":\"v1\",\"expires\":\"2099-01-01 00:00:00\"}]}");
        server = new StubServer(data.getRoot()).start();
        // The manager registers with the running environment when its class loads, which an earlier
        // test's application may have seen: register it with this one as the app's start does.
        RunningEnvironment env = RunningEnvironment.getInstance();
        // The contains check keeps the manager from being added twice when it is already
        // registered.
        if (!env.getManagers(UserAddedListener.class).contains(AccountCookieManager.getInstance())) {
            env.addManager(AccountCookieManager.getInstance());
        }
        // the main tabs' onResume
        AccountCookieManager.getInstance().onBecameForeground();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private void write(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        // Writes UTF-8 JSON under the root, creating parent folders as needed, e.g. for
        // api/app/user/appLogin.json.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void login(final String phone) throws Exception {
        // A code is requested first so that server.smsCode can return one for this phone.
        HttpURLConnection vcode = (HttpURLConnection) new URL(server.url() + "api/app/user/getVcode?phone=" + phone).openConnection();
        assertEquals(200, vcode.getResponseCode());
        vcode.disconnect();
        UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType platform, String title, String url) {
                UserManager.getInstance().finishBindingLoginTelephone(request, item, phone);
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        // The wait ends once the manager's local domain is not empty, and only then is isLogin
        // checked.
        app.until(() -> !AccountCookieManager.getInstance().getLocalDomain().isEmpty());
        assertTrue(UserManager.getInstance().isLogin());
    }

    private void openPage() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", PAGE));
    }

    @Test
    public void aSignedInUsersPagesCarryTheAccountCookieUntilTheyLeave() throws Exception {
        openPage();
        // Before login, the page has no cookie for its URL.
        assertNull(CookieManager.getInstance().getCookie(PAGE));

        login("13800000000");
        openPage();
        // A page opened after login gets the cookie in name=value form.
        assertEquals("SUE=v1", CookieManager.getInstance().getCookie(PAGE));

        UserManager.getInstance().logout();
        // Logout's work is allowed to run before the domain and cookie are checked as gone.
        app.idle();
        assertTrue(AccountCookieManager.getInstance().getLocalDomain().isEmpty());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }
}
