/*
 * Covers how the app reacts to session answers: an unknown token, a ban message, the status check
 * made on returning from the background, and the ban flags UserStatusHandler sets. Tests that need
 * a server create it themselves, some as anonymous StubServer subclasses whose refusal override
 * either injects an answer or records a request. tearDown logs out and stops whichever server was
 * started. Prompts raised by refused answers are popups, read through popup().
 */
package com.sina.sina973.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.google.gson.JsonObject;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.sharesdk.UserBanListener;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.UserStatusHandler;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A session the server no longer knows asks for a new login; a banned account is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SessionTest {
    /**
     * Shared so that a restarted server loads the same data while holding no sessions.
     */
    private static final File DATA = new File("stubs/server/data");
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        // The ban-flag test starts no server, so server can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the latest PopupWindow the application showed, or null if none was shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void anExpiredSessionShowsTheLoginDialogWhoseButtonLogsOutAndOpensLogin() throws Exception {
        server = new StubServer(DATA).start();
        // Signs in on the first server instance, so the client keeps a token that only this
        // instance knows.
        TestUser.signIn(server, "13800000004");
        if (server != null) {
            server.stop();
        }
        server = new StubServer(DATA).start(); // a restarted server has no session for that token

        // The reply message screen requests data that needs a session; the unknown token is
        // refused, and the app answers with its login popup.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("type", "reply"));
        app.until(() -> popup() != null && popup().isShowing());
        View dialog = popup().getContentView();
        // The popup's button both logs out and starts the router to /login, which the next asserts
        // check in that order.
        app.tap(dialog.findViewById(R.id.banned_dialog_0637));
        assertFalse(UserManager.getInstance().isLogin());
        Intent route = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("/login", route.getStringExtra("url"));
    }

    @Test
    public void aBannedAnswerShowsTheServersMessage() throws Exception {
        // Only userMessageContent is answered with result 3001 and a ban message; every other path
        // falls back to the default refusal.
        server = new StubServer(DATA) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                if (path.endsWith("userMessageContent")) {
                    JsonObject banned = new JsonObject();
                    banned.addProperty("result", "3001");
                    banned.addProperty("message", "账号因违规已被封禁");
                    return banned;
                }
                return super.refusal(path, p);
            }
        }.start();
        TestUser.signIn(server, "13800000005");

        app.launch(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("type", "reply"));
        app.until(() -> popup() != null && popup().isShowing());
        // The ban popup shows the server's message in tv_result_message, so a null there means a
        // different prompt appeared.
        TextView message = popup().getContentView().findViewById(R.id.tv_result_message);
        assertNotNull(message);
        assertTrue(message.getText().toString().contains("账号因违规已被封禁"));
        // A ban answer shows its message but keeps the user signed in, unlike the expired session.
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void comingBackToTheAppChecksTheSessionAndAKeptOneStaysSignedIn() throws Exception {
        final List<String> checks = new ArrayList<>();
        // Records the guid of each app/user/status request and then answers as usual, so the test
        // can see that the check was made and by whom.
        server = new StubServer(DATA) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                if (path.endsWith("app/user/status")) {
                    checks.add(p.get("guid"));
                }
                return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed(); // a user past the first run
        TestUser.signIn(server, "13800000008");
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("type", "reply");
        app.launch(messages);
        // the user leaves the app (its process goes to the background) and comes back: its first
        // screen checks the session
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED on the app's own process makes the app see itself as backgrounded once
        // its activity closes.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(java.util.Collections.singletonList(background));
        app.close();
        // Clearing after close discards checks made during sign-in or the first launch, so only
        // the relaunch's check is counted.
        checks.clear();
        app.launch(messages);
        app.until(() -> !checks.isEmpty());
        app.until(() -> !AppDriver.requesting()); // time for a refusal's prompt
        // The status check sends the signed-in user's guid, here u followed by the phone used to
        // sign in.
        assertEquals("u13800000008", checks.get(0));
        assertTrue(UserManager.getInstance().isLogin());
        // The server still knows this session, so no refusal popup may be showing; a popup that
        // never appeared and one that is hidden both pass.
        assertTrue(popup() == null || !popup().isShowing());
    }

    /**
     * Feeds UserStatusHandler a response with the given result code and a fixed message, with no
     * network involved; passing null gives an empty result.
     */
    private static void answer(String result) {
        TaskModel task = new TaskModel(null, null);
        task.setResult(result);
        task.setMessage("禁言中");
        new UserStatusHandler().onResponse(task);
    }

    @Test
    public void resultCodesSetAndClearTheBanFlags() throws Exception {
        final List<String> shown = new ArrayList<>();
        UserBanListener listener = (uid, message) -> shown.add(message);
        // Registered on the running environment and removed in finally, so the listener cannot
        // leak into later tests.
        RunningEnvironment.getInstance().addUIListener(UserBanListener.class, listener);
        try {
            UserManager manager = UserManager.getInstance();
            // Both flags are reset because UserManager is a singleton that keeps them across
            // tests.
            manager.setUserBanned(false);
            manager.setWalletBanned(false);
            // Applied in order: 3001 first, then three answers that, as the asserts below show,
            // leave the user ban in place, the last of them also setting the wallet ban.
            answer("3001");
            answer("2003");
            answer(null);
            answer("3000");
            assertTrue(manager.isWalletBanned());
            // manualPostUserBanned reaches the listener while the user ban is set; the wait ends
            // once its message arrives.
            manager.manualPostUserBanned();
            app.until(() -> !shown.isEmpty());
            assertEquals(1, shown.size()); // the ban outlived the expiry, the empty and the wallet answers

            // Result 200 clears the user ban, so a second post adds nothing; waiting for requests
            // to drain gives any stray listener call time to arrive before the count is checked.
            answer("200");
            manager.manualPostUserBanned();
            app.until(() -> !AppDriver.requesting());
            assertEquals(1, shown.size());
        } finally {
            RunningEnvironment.getInstance().removeUIListener(UserBanListener.class, listener);
        }
    }
}
