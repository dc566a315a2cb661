/*
 * Drives the pay sheet that the download button opens on paid game 103's detail page, with a
 * signed-in user against the test's server. setUp starts the server and the app's services,
 * registers the user statistics manager with the running environment once, and fetches the switch
 * config. signIn signs in, requests the full account info and waits for it to settle before any
 * sheet opens. Each test goes from openPaySheet to choosing a payment row and confirming, then
 * checks which screen or toast follows and that the game is still not marked as bought.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.R;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserStatisticsManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.payment.PurchaseStatusCache;
import com.evrefen.paylib.ali.AliPayActivity;
import app.switchconfig.SwitchConfigManager;
import stubserver.StubServer;

/** Buying a paid game from its page: the pay sheet, and a payment the stand-in never confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PayTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected com.google.gson.JsonObject refusal(String path, java.util.Map<String, String> p) {
                        return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // Checked first, so repeated setUp calls in one JVM don't register the same manager twice.
        if (!RunningEnvironment.getInstance().getManagers(UserStatisticsManager.class).contains(UserStatisticsManager.getInstance())) {
            RunningEnvironment.getInstance().addManager(UserStatisticsManager.getInstance());
        }
        // InitActivity fetches the switches (the download button among them) at start
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private void signIn(String phone) {
        SignIn.phone(server, app, phone);
        // Requests every part of the account info so the sheet has the user's account state when
        // it opens; settle then waits for it.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
        SignIn.settle(app);
    }

    /** Taps the nearest view around the text that takes taps. */
    private void tapAround(String text) {
        View view = AppDriver.find(app.screen(), text);
        assertTrue(text + " in " + AppDriver.texts(app.screen()), view != null);
        // Climbs from the text view to the first ancestor with a click listener, so a tap on a
        // row's label reaches the row that handles it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        app.tap(view);
    }

    private List<String> openPaySheet(String shows) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
        detail.putExtra("gameId", "103");
        app.launch(detail);
        // Waiting for the game's description makes sure the detail has loaded before the download
        // button is tapped.
        app.waitFor("在月光下经营一间小小的手工作坊。买断制，无内购。");
        app.tapId(R.id.game_detail_download);
        return app.waitFor(shows);
    }

    @Test
    public void alipayGetsTheServersOrderAndTheGameStaysUnbought() {
        signIn("13800000011");
        List<String> texts = openPaySheet("200.00元");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("月光工坊", "6.00元", "支付宝", "猫爪支付", "200.00元")));
        // Alipay is chosen at first
        app.tapText("确认支付￥6.00");
        // Alipay opens in AliPayActivity with the server's order string as productInfo and the
        // server's order id.
        Intent alipay = app.awaitStarted();
        assertEquals(AliPayActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("biz_content=stand-in-order", alipay.getStringExtra("productInfo"));
        assertTrue(alipay.getStringExtra("orderId").startsWith("stub"));
        // Starting Alipay leaves the game unbought in the purchase cache.
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("103"));
    }

    @Test
    public void theWalletAsksForAGesturePasswordFirst() {
        signIn("13800000011");
        openPaySheet("200.00元");
        // tapping the chosen row again leaves none chosen
        tapAround("支付宝");
        app.tapText("确认支付￥6.00");
        // With no row chosen, confirming only shows a toast asking the user to pick a method.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        tapAround("猫爪支付");
        app.tapText("确认支付￥6.00");
        // no gesture password yet: the wallet asks for one before paying
        app.until(() -> AppDriver.texts(app.screen()).contains("为了您的帐户资金安全，请您先设置支付密码。"));
        assertTrue(AppDriver.texts(app.screen()).contains("为了您的帐户资金安全，请您先设置支付密码。"));
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("103"));
    }

    @Test
    public void aWalletShortOfThePriceCannotBeChosen() {
        signIn("13800000010");
        // For this user the sheet marks the wallet as short of the price, and choosing that row
        // only shows the same text as a toast.
        openPaySheet("可用余额不足");
        tapAround("猫爪支付");
        assertEquals("[可用余额不足]", AppDriver.texts(ShadowToast.getLatestToast().getView()).toString());
    }
}
