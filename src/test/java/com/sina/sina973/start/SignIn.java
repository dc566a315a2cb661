package com.sina.sina973.start;

import static org.junit.Assert.assertTrue;

import com.sina.sina973.account.TestUser;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.platforms.PlatformType;

import stubserver.StubServer;

/** Signs a phone number in through the app's own SMS login, as the login page does. */
public final class SignIn {
    private SignIn() {
    }

    /** Lets a second pass, then runs until the requests of the screen in front have come back (a minute at most). */
    public static void settle(AppDriver app) {
        app.settle(1000);
        app.until(() -> !AppDriver.requesting());
    }

    /**
     * Signs this phone in; a user left signed in by an earlier test is signed out first, and the
     * user manager joins this test's application (its account syncs reach the user).
     */
    public static void phone(final StubServer server, AppDriver app, final String phone) {
        TestUser.guest();
        UserManager.getInstance().requestCodeNumberForReason(CodeReason.LOGIN_ONLY, phone, "", new AuthCallback() {
            @Override
            public void onFailure(String key, CodeNumber code) {
                UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
                    @Override
                    public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType platform, String title, String url) {
                        UserManager.getInstance().finishBindingLoginTelephone(request, item, phone);
                    }

                    @Override
                    public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
                    }
                });
            }

            @Override
            public void onWarning(String key, String hint) {
            }
        });
        app.until(() -> UserManager.getInstance().isLogin());
        assertTrue("signed in", UserManager.getInstance().isLogin());
    }
}
