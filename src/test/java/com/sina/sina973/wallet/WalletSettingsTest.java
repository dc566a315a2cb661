/*
 * Drives the wallet's security settings, the reset of a forgotten gesture and the income detail
 * page, for a user who already has a gesture password. setUp's server override accepts the gesture
 * check only for the pattern 1478 and answers it with a seed. It stores the parameters of a
 * gesture change (mark 2) in change, and every other path gets the default answer. Robolectric
 * only records started activities, so follow checks the class of the first started intent and
 * launches it by hand. SMS codes are read from the server, and a wrong code that is sure to differ
 * is always typed before the right one.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.activity.FindPwdActivity;
import com.sina.sina973.activity.GestureChangeActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.PhoneNumberChangeActivity;
import com.sina.sina973.activity.RewardPasswordSettingsActivity;
import com.sina.sina973.activity.WalletActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.io.File;
import java.util.List;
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

/** The wallet's own pages: security settings (gesture, phone), a forgotten gesture and the income detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WalletSettingsTest {
    /** Has a gesture password (hasGesturePassword@guid=u13800000020). */
    private static final String PHONE = "13800000020";
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /** The test's server answers the gesture check as right, and keeps the change it gets. */
    private Map<String, String> change;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                // 1478 is the string that dots 1, 4, 7 and 8 produce; any other pattern falls to
                // the default refusal.
                if (path.endsWith("app/balance/verifyGesturePassword") && "1478".equals(p.get("newgpw"))) {
                    JsonObject state = new JsonObject();
                    state.addProperty("gestureState", 1);
                    state.addProperty("seed", "s1");
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", "200");
                    answer.add("data", state);
                    return answer;
                }
                if (path.endsWith("app/balance/savePhoneAndGesturePassword") && "2".equals(p.get("mark"))) {
                    // Stored so the test can check the old pattern, the new pattern and the seed
                    // that were sent.
                    change = p;
                    return null;
                }
                return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        ConfigurationManager.getInstance().requestConfigurations();
        SignIn.phone(server, app, PHONE);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private List<String> shown() {
        return AppDriver.texts(app.screen());
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : AppDriver.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /** Waits for the screen's requests until the app shows this toast. */
    private static void toastShows(String text) throws InterruptedException {
        // A new AppDriver lets this static helper wait without the test's instance, until the
        // latest toast's text matches.
        new AppDriver().until(() -> text.equals(toast()));
        assertEquals(text, toast());
    }

    private void startsSomething() throws InterruptedException {
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Launches the screen the app started last. */
    private Intent follow(Class<?> expected) throws InterruptedException {
        startsSomething();
        // firstStarted takes the intent the app started, and launching it makes that screen the
        // current one.
        Intent last = app.firstStarted();
        assertEquals(expected.getName(), last.getComponent().getClassName());
        app.launch(last);
        return last;
    }

    /**
     * A depth-first search for the first WebView at or under a view; it returns null when there is
     * none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // A view that is not a ViewGroup ends the loop at once, because the condition is checked
        // on every pass.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void openWallet() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
    }

    @Test
    public void thePhoneIsChangedWithACodeSentToTheOldAndThenTheNewNumber() throws Exception {
        openWallet();
        // with a gesture set, the reward password entry opens the security settings at once
        app.tapId(R.id.reward_password_change);
        follow(RewardPasswordSettingsActivity.class);
        app.tapId(R.id.item_phone_verify_layout);
        follow(PhoneNumberChangeActivity.class);
        app.until(() -> shown().contains(PHONE));
        assertTrue(shown().toString(), shown().contains(PHONE));

        app.tapText("获取验证码");
        // Waits until the server has issued a code and no dialog is showing.
        app.until(() -> server.smsCode(PHONE) != null && AppDriver.dialog() == null);
        EditText code = (EditText) app.current.findViewById(R.id.code_input);
        // Picks a wrong code that is sure to differ from the real one, so the next step is
        // refused.
        code.setText("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        app.tapText("下一步");
        toastShows("[验证码错误！]");

        // The same field now gets the correct code, which moves on to the new number's step.
        code.setText(server.smsCode(PHONE));
        app.tapText("下一步");
        // the second step asks for the new number and its own code
        app.until(() -> shown().contains("确定"));
        assertTrue(shown().toString(), shown().contains("确定"));
        ((EditText) app.current.findViewById(R.id.new_phone_input)).setText("13900000020");
        app.tapText("获取验证码");
        app.until(() -> server.smsCode("13900000020") != null && AppDriver.dialog() == null);
        // The code field is reused for the new number's code.
        code.setText(server.smsCode("13900000020"));
        app.tapText("确定");
        toastShows("[修改成功！]");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void theGestureIsChangedAfterTheOldOneIsVerifiedAndDrawnTwice() throws Exception {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), RewardPasswordSettingsActivity.class));
        app.tapId(R.id.item_gesture_layout);
        Intent verify = follow(GestureVerifyActivity.class);
        // The verify screen is started with to set to 2004, and after a verified gesture it goes
        // on to the change screen.
        assertEquals(2004, verify.getIntExtra("to", 0));
        assertTrue(shown().toString(), shown().contains("为了您的帐户资金安全，请输入原手势密码"));
        WalletTest.draw(app, R.id.gesture_lock_view, 1, 4, 7, 8);
        Intent next = follow(GestureChangeActivity.class);
        // The verified old pattern is passed on as oldgpw for the change request.
        assertEquals("1478", next.getStringExtra("oldgpw"));

        WalletTest.draw(app, R.id.gesture_lock_view, 3, 6, 9, 8);
        assertTrue(shown().toString(), shown().contains("再次绘制手势密码"));
        // A second drawing that differs from the first is rejected with the mismatch message.
        WalletTest.draw(app, R.id.gesture_lock_view, 3, 6, 9, 5);
        assertTrue(shown().toString(), shown().contains("两次输入的密码不一致，请重新输入！"));
        // One more drawing that matches the first is enough for the change to go through.
        WalletTest.draw(app, R.id.gesture_lock_view, 3, 6, 9, 8);
        toastShows("[密码修改成功！]");
        // The server got the old pattern, the new one from dots 3, 6, 9 and 8, and the seed that
        // the check returned.
        assertEquals("1478", change.get("oldgpw"));
        assertEquals("3698", change.get("newgpw"));
        assertEquals("s1", change.get("seed"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void aForgottenGestureIsSetAnewAfterTheBoundPhonesCode() throws Exception {
        // GestureVerifyFragment's 忘记密码 opens it
        app.launch(new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class));
        app.until(() -> shown().contains(PHONE));
        app.tapText("获取验证码");
        app.until(() -> server.smsCode(PHONE) != null && AppDriver.dialog() == null);
        // This screen's code field has its own id, separate from the phone change screen's field.
        EditText code = (EditText) app.current.findViewById(R.id.code_input_0562);
        code.setText("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        app.tapText("下一步");
        toastShows("[手机号与验证码不匹配！]");

        code.setText(server.smsCode(PHONE));
        app.tapText("下一步");
        Intent next = follow(GestureChangeActivity.class);
        // Reached from a forgotten password, the change screen is started with to set to 2005.
        assertEquals(2005, next.getIntExtra("to", 0));
        // Drawn twice the same way: once as the pattern and once as its confirmation.
        WalletTest.draw(app, R.id.gesture_lock_view, 2, 5, 8, 9);
        WalletTest.draw(app, R.id.gesture_lock_view, 2, 5, 8, 9);
        toastShows("[密码修改成功！]");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void theIncomeDetailOpensItsWebPage() throws Exception {
        openWallet();
        app.tapId(R.id.income_detail);
        follow(CommonWebActivity.class);
        WebView web = webView(app.current.getWindow().getDecorView());
        // The page loaded is the server's income page with tabIndex 0.
        assertEquals(server.url() + "web/income.html?tabIndex=0", shadowOf(web).getLastLoadedUrl());
    }
}
