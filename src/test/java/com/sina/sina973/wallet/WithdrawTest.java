/*
 * Covers withdrawing income and setting the withdrawal account on Robolectric against a stub
 * server, where the phone signed in decides the path: one has an account and income, the other has
 * no account. setUp starts the server, initialises services and configuration and makes sure
 * UserStatisticsManager is registered; tearDown logs out and stops the server. Helpers open a
 * screen and wait for a text, read the latest toast as a text list, and tap an amount row by
 * climbing from its text to the RecyclerView's child. Signing in is left to each test so it can
 * pick the phone.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.R;
import com.sina.sina973.activity.WalletActivity;
import com.sina.sina973.activity.WithDrawAccountReviewingActivity;
import com.sina.sina973.activity.WithDrawAccountSettingsActivity;
import com.sina.sina973.activity.WithDrawActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.custom.view.SplitTextView;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserStatisticsManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Withdrawing income (wallet → 提现 → gesture → 提现申请) and the withdrawal account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WithdrawTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        ConfigurationManager.getInstance().requestConfigurations();
        // its static block registered it with the first test's environment only
        if (!RunningEnvironment.getInstance().getManagers(UserStatisticsManager.class).contains(UserStatisticsManager.getInstance())) {
            RunningEnvironment.getInstance().addManager(UserStatisticsManager.getInstance());
        }
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    /** Signs in and syncs the account as the start does (InitActivity). */
    private void signIn(String phone) {
        SignIn.phone(server, app, phone);
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        SignIn.settle(app);
    }

    /**
     * Returns the screen's texts once shows appears.
     */
    private List<String> open(Class<?> screen, String shows) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        return app.waitFor(shows);
    }

    private static String toast() {
        // Gives null when no toast has been shown, otherwise the texts of the toast's view as a
        // list string, such as "[请选择提现金额]".
        return ShadowToast.getLatestToast() == null ? null
                : AppDriver.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /** Taps the row of the amount list that shows this amount. */
    private void tapAmount(String amount) {
        // Climbs from the amount's text to the RecyclerView's direct child, so the whole row is
        // tapped.
        View view = AppDriver.find(app.screen(), amount);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        app.tap(view);
    }

    @Test
    public void anAffordableAmountShowsFeeAndTaxAndTheRequestIsRefused() {
        signIn("13800000011");
        List<String> texts = open(WithDrawActivity.class, "tuiguang@example.com");
        // This phone has an account, so the withdraw page starts no account screen.
        assertNull(app.nextStarted());
        // 500 yuan is more than the 200 yuan income: that row takes no tap
        tapAmount("500.00");
        app.tapText("申请提现");
        // The unaffordable row took no tap, so no amount is chosen and submitting only asks for
        // one.
        assertEquals("[请选择提现金额]", toast());

        tapAmount("50.00");
        app.tapText("申请提现");
        // The dialog shows the amount, a fee of 1.00 and the 49.00 that arrives, which is 50.00
        // minus 1.00.
        texts = app.waitFor("提现金额50.00元");
        assertTrue(texts.toString(), texts.contains("手续费：1.00元"));
        assertTrue(texts.toString(), texts.contains("实际到账金额：49.00元"));
        app.tapText("确定");
        // This server has no submit override, so the request is refused, the refusal shows as a
        // toast and no result screen starts.
        app.until(() -> "[提现申请未通过]".equals(toast()));
        assertEquals("[提现申请未通过]", toast());
        assertNull(app.nextStarted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWalletShowsTheIncomeToWithdrawAndTheTotalReadably() throws Exception {
        signIn("13800000011");
        open(WalletActivity.class, "我的收入");
        app.until(() -> !AppDriver.requesting()); // the income is in
        // The available cash is 200.00 and the total income is 365.75, both drawn with the unit
        // after the amount.
        assertEquals("200.00元", AppDriver.drawnText(app.current.findViewById(R.id.available_cash_value)));
        assertEquals("365.75元", AppDriver.drawnText(app.current.findViewById(R.id.tv_total_income)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewIncomeInTheSameBoundsIsDrawnAnew() throws Exception {
        signIn("13800000011");
        open(WalletActivity.class, "我的收入");
        app.until(() -> !AppDriver.requesting());
        SplitTextView cash = app.current.findViewById(R.id.available_cash_value);
        assertEquals("200.00元", AppDriver.drawnText(cash));
        // a new amount (as onUserDonateChanged sets it) in the same bounds: the next frame must draw it
        int width = cash.getWidth();
        cash.setText("100.00元");
        app.idle();
        assertEquals(width, cash.getWidth());
        // After idle the view is still marked dirty even though its size has not changed, so the
        // new text is drawn in the next frame.
        assertTrue("the new amount waits for the next frame", cash.isDirty());
    }

    @Test
    public void withoutAnAccountTheAccountIsAskedForAndThenReviewed() {
        // This phone has no withdrawal account, so opening the withdraw page starts the account
        // settings screen instead.
        signIn("13800000010");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class));
        Intent next = app.awaitStarted();
        assertEquals(WithDrawAccountSettingsActivity.class.getName(), next.getComponent().getClassName());
        app.launch(next);
        app.tapText("提交");
        app.until(() -> !AppDriver.requesting()); // submit takes no tap while a field is empty
        assertNull("nothing is sent while a field is empty", app.nextStarted());
        ((EditText) app.current.findViewById(R.id.account_set_account)).setText("wang@example.com");
        ((EditText) app.current.findViewById(R.id.account_set_name)).setText("王芳");
        ((EditText) app.current.findViewById(R.id.account_set_idcard)).setText("110101199202022345");
        // With all three fields filled, submitting goes through and starts the reviewing screen.
        app.tapText("提交");
        assertEquals(WithDrawAccountReviewingActivity.class.getName(), app.awaitStarted().getComponent().getClassName());
        assertTrue(app.until(() -> "wang@example.com".equals(UserManager.getInstance().getCurrentPayAccount()))); // the account sync it asks for
        // the saved account shows on the withdraw page, which asks for none, and on reopening the form
        List<String> texts = open(WithDrawActivity.class, "wang@example.com");
        assertNull(app.nextStarted());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("wang@example.com", "王芳")));
        // Waiting for the ID number shows the reopened form is filled with the saved values.
        texts = open(WithDrawAccountSettingsActivity.class, "110101199202022345");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("wang@example.com", "王芳", "110101199202022345")));
    }
}
