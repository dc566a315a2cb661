/*
 * Checks the withdrawal records list and the result page of an accepted withdrawal on Robolectric,
 * with a stub server subclass that answers the submit request itself. setUp signs in a phone that
 * has a withdrawal account and income, requests its account info and settles the app; tearDown
 * logs out and stops the server. The single test keeps one WithDrawActivity throughout: it opens
 * the records from that screen's menu, then points the driver back at it to pick an amount and
 * submit.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.overlay.RunningEnvironment;
import com.google.gson.JsonObject;
import com.sina.sina973.R;
import com.sina.sina973.activity.WithDrawActivity;
import com.sina.sina973.activity.WithDrawRecordListActivity;
import com.sina.sina973.activity.WithDrawResultActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserStatisticsManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The withdraw screen's records, and the result page of a request that the test's server takes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class WithdrawRecordsTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Only the submit path gets the answer built here; every other path gets the stub server's
        // own handling through super.
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                if (path.endsWith("app/cash/submitMoneyRequest")) {
                    JsonObject request = new JsonObject();
                    // The result page shows this timestamp, and the test looks for it there.
                    request.addProperty("timestamp", "2026-12-17 10:00");
                    JsonObject answer = new JsonObject();
                    // A result of "200" with a data object is taken as accepted, since the test
                    // then reaches the result page.
                    answer.addProperty("result", "200");
                    answer.addProperty("message", "提现申请已提交");
                    answer.add("data", request);
                    return answer;
                }
                return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // its static block registered it with the first test's environment only
        if (!RunningEnvironment.getInstance().getManagers(UserStatisticsManager.class).contains(UserStatisticsManager.getInstance())) {
            RunningEnvironment.getInstance().addManager(UserStatisticsManager.getInstance());
        }
        // has a withdrawal account and 200 yuan income (appLogin@phone=13800000011)
        SignIn.phone(server, app, "13800000011");
        // The full account info is requested before settle, the same order the start uses.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        SignIn.settle(app);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private List<String> shown() {
        return AppDriver.texts(app.screen());
    }

    /**
     * Polls until Robolectric has recorded an activity start, then returns the first one, because
     * the tap before it may start the activity on a later looper turn.
     */
    private Intent lastStarted() throws InterruptedException {
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return app.firstStarted();
    }

    @Test
    public void theRecordsListWithTheirStateAndAnAcceptedRequestShowsItsResult() throws Exception {
        Activity withdraw = app.launch(new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class));
        // The amount list has loaded once the 50.00 row is shown.
        app.until(() -> shown().contains("50.00"));
        app.tapText("更多");
        app.tapText("提现记录");
        Intent records = lastStarted();
        assertEquals(WithDrawRecordListActivity.class.getName(), records.getComponent().getClassName());
        app.launch(records);
        // Waiting for the returned-state text, the last state checked, makes sure the records are
        // in before all texts are compared.
        app.until(() -> shown().contains("退回"));
        List<String> texts = shown();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("提现明细", "提现到支付宝", "50.00", "申请中",
                "30.00", "成功", "2026-10-02 11:12", "退回")));

        // The records screen was launched on its own, so the driver is pointed back at the
        // withdraw activity kept from the first launch.
        app.current = withdraw;
        View amount = AppDriver.find(app.screen(), "50.00");
        // Climbs from the amount's text view up to the RecyclerView's direct child, so the row is
        // tapped and not the text inside it.
        while (!(amount.getParent() instanceof RecyclerView)) {
            amount = (View) amount.getParent();
        }
        app.tap(amount);
        app.tapText("申请提现");
        // Submitting opens a confirmation dialog, and its confirm button is tapped once shown.
        app.until(() -> shown().contains("确定"));
        app.tapText("确定");
        Intent result = lastStarted();
        assertEquals(WithDrawResultActivity.class.getName(), result.getComponent().getClassName());
        // Accepting the request starts the result page and finishes the withdraw screen.
        assertTrue(withdraw.isFinishing());
        app.launch(result);
        texts = shown();
        // The result page combines the account, the chosen amount and the timestamp taken from the
        // stub answer.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("申请提现成功", "tuiguang@example.com", "50.00", "2026-12-17 10:00")));
        app.tapId(R.id.btn_confirm);
        // The confirm button closes the result page.
        assertTrue(app.current.isFinishing());
    }
}
