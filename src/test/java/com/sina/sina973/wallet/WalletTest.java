/*
 * Drives the wallet's payment-gesture flows on Robolectric against a stub server, with a phone
 * signed in before each test and logged out after. open launches a screen with an optional "to"
 * extra and waits for a text, draw turns a list of cells into one touch gesture on a lock view,
 * and started reads the next activity the screen asked for, which the test then launches itself.
 * The middle test depends on its step order: the gesture is drawn twice, the phone code is
 * requested and entered, and only then does the wallet ask to verify the gesture instead of
 * setting one.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sina.sina973.R;
import com.sina.sina973.activity.FindPwdActivity;
import com.sina.sina973.activity.GestureSettingsActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.PhoneNumberSetActivity;
import com.sina.sina973.activity.WalletActivity;
import com.sina.sina973.activity.WithDrawActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.usercredit.ConfigurationManager;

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

/** The wallet (Me tab → 我的钱包) and its gesture payment password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WalletTest {
    /**
     * The phone signed in for every test; the last steps of the setting test wait for it on the
     * password-recovery screen.
     */
    private static final String PHONE = "13800000010";
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // A new server from the shared stub data for each test, stopped again in tearDown.
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // InitActivity fetches the configuration at start
        ConfigurationManager.getInstance().requestConfigurations();
        // Sign-in comes after services and configuration are set up, because it runs through the
        // app against this server.
        SignIn.phone(server, app, PHONE);
    }

    @After
    public void tearDown() {
        // Logging out before the server stops lets the next test start signed out.
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * The "to" extra is added only when to is non-zero, so 0 means the intent carries none; the
     * texts returned are those seen once shows appears.
     */
    private List<String> open(Class<?> screen, int to, String shows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (to != 0) {
            intent.putExtra("to", to);
        }
        app.launch(intent);
        return app.waitFor(shows);
    }

    /**
     * Gives the first activity start the app has recorded, so callers use it right after the tap
     * that starts one.
     */
    private Intent started() {
        return app.firstStarted();
    }

    /** Draws a gesture through the cells (1 to 9, row by row) of the lock view. */
    static void draw(AppDriver app, int lockId, int... cells) {
        // Each cell is looked up by id inside the lock view, so the cell views must carry the ids
        // 1 to 9.
        ViewGroup lock = (ViewGroup) app.current.findViewById(lockId);
        // All events share one down time, with the move and up events stamped 10 and 20 ms later,
        // so the lock view reads them as a single gesture.
        long now = SystemClock.uptimeMillis();
        View first = lock.findViewById(cells[0]);
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centerX(first), centerY(first), 0));
        // Move events pass through every cell in order, the first one included, each at its
        // centre.
        for (int cell : cells) {
            View v = lock.findViewById(cell);
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, centerX(v), centerY(v), 0));
        }
        View last = lock.findViewById(cells[cells.length - 1]);
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, centerX(last), centerY(last), 0));
        // Runs the main looper so the lock view's answer, a message or a new screen, is handled
        // before the caller checks it.
        app.idle();
    }

    /**
     * Uses the layout bounds within the parent; for example left 0 and right 120 give 60.
     */
    private static float centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    private static float centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2f;
    }

    @Test
    public void withdrawingWithoutAGestureAsksForOneFirst() {
        // No gesture is set for this phone yet, so the income item in the title bar leads to the
        // prompt to set a payment password first.
        open(WalletActivity.class, 0, "我的收入");
        app.tapId(R.id.view_income_my_income_title_bar_content_fragment_web_activity);
        app.waitFor("为了您的帐户资金安全，请您先设置支付密码。");
        app.tapText("确定");
        Intent next = started();
        assertEquals(GestureSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The wallet hands 2000 on as the "to" extra of the settings screen.
        assertEquals(2000, next.getIntExtra("to", 0));
    }

    @Test
    public void settingTheGestureNeedsTwoEqualDrawingsAndThePhoneCode() {
        // Starts at step one with the same "to" value the wallet passes.
        open(GestureSettingsActivity.class, 2000, "Step1:绘制手势密码");
        // Three cells fall short of the four-cell minimum and are refused.
        draw(app, R.id.lock_view, 1, 2, 3);
        assertTrue(AppDriver.texts(app.screen()).toString(), AppDriver.texts(app.screen()).contains("至少连接4个点，请重新输入"));
        // 1236 is kept as the first drawing, 12369 differs from it and is rejected, and the next
        // 1236 matches the kept one, so the gesture is handed on as the string "1236".
        draw(app, R.id.lock_view, 1, 2, 3, 6);
        draw(app, R.id.lock_view, 1, 2, 3, 6, 9);
        assertTrue(AppDriver.texts(app.screen()).toString(), AppDriver.texts(app.screen()).contains("两次输入的密码不一致，请重新输入！"));
        draw(app, R.id.lock_view, 1, 2, 3, 6);
        Intent next = started();
        assertEquals(PhoneNumberSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1236", next.getStringExtra("gesturePwd"));

        app.launch(next);
        // Requests the SMS code that the stub server records for this phone and then returns
        // through smsCode.
        app.tapId(R.id.btn_getverify_code);
        app.until(() -> !AppDriver.requesting()); // the code and its seed are in
        ((EditText) app.current.findViewById(R.id.withdraw_phone_num_edit)).setText(server.smsCode(PHONE));
        app.tapId(R.id.btn_submit);
        // Submitting with the right code starts the withdraw screen on a later looper turn, so the
        // test polls for the start.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WithDrawActivity.class.getName(), started().getComponent().getClassName());

        // the wallet now asks for the gesture, and forgetting it names the bound phone
        open(WalletActivity.class, 0, "我的收入");
        app.tapId(R.id.view_income_my_income_title_bar_content_fragment_web_activity);
        // With a gesture now set, the same tap starts gesture verification.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent verify = started();
        assertEquals(GestureVerifyActivity.class.getName(), verify.getComponent().getClassName());
        app.launch(verify);
        app.tapId(R.id.btn_find_pwd);
        // Launching the recovery screen and waiting for the phone number shows it names the bound
        // phone.
        app.launch(started());
        app.waitFor(PHONE);
    }

    @Test
    public void aWrongGestureIsRefusedWithTheTriesLeftAndForgettingItAsksForThePhone() {
        open(GestureVerifyActivity.class, 2000, "为了您的帐户资金安全，请输入手势密码");
        // A three-cell drawing is taken as a wrong try here, and the message reports four tries
        // left.
        draw(app, R.id.gesture_lock_view, 1, 5, 9);
        app.waitFor("密码错误，您还有4次输入机会！");
        app.tapId(R.id.btn_find_pwd);
        assertEquals(FindPwdActivity.class.getName(), started().getComponent().getClassName());
    }
}
