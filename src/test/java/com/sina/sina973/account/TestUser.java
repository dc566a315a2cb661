package com.sina.sina973.account;



import com.android.overlay.RunningEnvironment;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.platforms.PlatformType;


import stubserver.StubServer;

/** Signs a user in the way the login page does: an SMS code from the stand-in server, then the login. */
public final class TestUser {
    private TestUser() {
    }

    /**
     * A guest, as at a process start: each test's application has a new RunningEnvironment, which
     * the UserManager singleton of an earlier test joins here as it does when first made.
     */
    public static void guest() {
        if (!RunningEnvironment.getInstance().getManagers().contains(UserManager.getInstance())) {
            RunningEnvironment.getInstance().addManager(UserManager.getInstance());
        }
        UserManager.getInstance().logout();
    }

    public static void signIn(StubServer server, final String phone) throws InterruptedException {
        guest();
        UserManager.getInstance().requestCodeNumberForReason(CodeReason.LOGIN_ONLY, phone, null, null);
        new AppDriver().until(() -> server.smsCode(phone) != null);
        UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType type, String result, String msg) {
                UserManager.getInstance().finishBindingLoginTelephone(request, item, phone);
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        new AppDriver().until(() -> UserManager.getInstance().isLogin());
    }
}
