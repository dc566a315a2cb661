package com.sina.sina973.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.function.BooleanSupplier;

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
        waitUntil(() -> server.smsCode(phone) != null);
        UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType type, String result, String msg) {
                UserManager.getInstance().finishBindingLoginTelephone(request, item, phone);
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        waitUntil(() -> UserManager.getInstance().isLogin());
    }

    /** Runs the main looper until the condition holds (or three seconds have passed). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
