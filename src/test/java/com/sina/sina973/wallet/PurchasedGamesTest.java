/*
 * Walks a signed-in user who has three orders through the purchase list under My games, WeChat
 * Pay's answer screen and the pay test screen, against the test's server. setUp's server override
 * answers the gesture password check with gestureState 1 and passes every other refusal to the
 * default. The helpers read the current screen's texts, read the texts of a toast's custom view,
 * and take the first activity the app started once one has been started. Each payment path is
 * followed to its screen or toast, and the game's id stays unpurchased in PurchaseStatusCache.
 */
package com.sina.sina973.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import com.sina.sina973.R;
import com.sina.sina973.account.TestUser;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.activity.TestActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;

import java.io.File;
import java.util.Collections;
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

import app.payment.PurchaseStatusCache;
import com.evrefen.paylib.ali.AliPayActivity;
import com.evrefen.paylib.wx.PayOrderHolder;
import com.sina.sina97973.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import stubserver.StubServer;

/** My games → 购买: the orders, paying one again, copying its number; WeChat's pay answer; the pay test screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class PurchasedGamesTest {
    /** Has three orders (getUserBuyGameList@guid=u13800000021). */
    private static final String PHONE = "13800000021";
    private StubServer server;
    private final AppDriver app = new AppDriver();
    /**
     * The application context, used to build intents and to read the clipboard.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                // Only this path gets an accepted state; every other path keeps the default
                // refusal.
                if (path.endsWith("app/balance/verifyGesturePassword")) {
                    JsonObject state = new JsonObject();
                    state.addProperty("gestureState", 1);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", "200");
                    answer.add("data", state);
                    return answer;
                }
                return super.refusal(path, p);
            }
        }.start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    private List<String> shown() {
        return AppDriver.texts(app.screen());
    }

    private static String centerToast() {
        // Null when no toast has been shown or the toast has no custom view; otherwise its texts
        // as a list string such as [text].
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : AppDriver.texts(view).toString();
    }

    private Intent lastStarted() throws InterruptedException {
        // peekNextStartedActivity leaves the queue untouched, so firstStarted can still take the
        // intent.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return app.firstStarted();
    }

    @Test
    public void anOrderIsPaidAgainThroughItsOwnChannelAndStaysUnpaid() throws Exception {
        SignIn.phone(server, app, PHONE);
        app.launch(new Intent(context, MyGameActivity.class));
        app.until(() -> shown().contains("月光工坊"));
        List<String> texts = shown();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("G20261201001", "支付宝支付", "待支付",
                "请在12:30前完成支付", "￥6.00", "微信支付", "拼单价￥4.50", "已失效")));
        // the lapsed order can't be paid again
        assertEquals(3, Collections.frequency(texts, "继续支付"));

        // Each row's copy and continue buttons are found beside its order number, so every tap
        // reaches the intended order.
        app.tapIdBeside("G20261201001", R.id.txt_cpy);
        assertEquals("G20261201001", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        // Alipay gets the order the server made before, no new one
        app.tapIdBeside("G20261201001", R.id.btn_cantinue_pay);
        Intent alipay = lastStarted();
        assertEquals(AliPayActivity.class.getName(), alipay.getComponent().getClassName());
        // productInfo carries the existing order number, which shows that no new order was made.
        assertEquals("biz_content=G20261201001", alipay.getStringExtra("productInfo"));
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("103"));

        // WeChat Pay needs the WeChat client, which isn't installed
        app.tapIdBeside("G20261130002", R.id.btn_cantinue_pay);
        // WeChat Pay stops at a toast because no WeChat client is installed here, and game 102
        // stays unbought.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("102"));

        // the wallet asks for the gesture (the test's server takes it), and then refuses
        Activity games = app.current;
        // The third order pays from the wallet, which first starts the gesture check screen.
        app.tapIdBeside("G20261120004", R.id.btn_cantinue_pay);
        Intent verify = lastStarted();
        assertEquals(GestureVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // Started activities are only recorded, so the test launches the verify screen itself.
        app.launch(verify);
        // The server override accepts the check whatever pattern is drawn; dots 1, 5 and 9 just
        // give it a gesture.
        WalletTest.draw(app, R.id.gesture_lock_view, 1, 5, 9);
        app.until(() -> "余额支付未成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额支付未成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("101"));

        // Goes back to the games screen that was saved before the verify screen became
        // app.current.
        app.current = games;
        app.tapText("我的拼单");
        assertEquals(MySpellListActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void weChatsAnswerIsCheckedWithTheServerThatKeepsTheOrderUnpaid() throws Exception {
        SignIn.phone(server, app, PHONE);
        // what WxPayChannel keeps when it hands an order to WeChat (its client can't be had here)
        PayOrderHolder.getInstance().setOrderId("G20261130002");
        PayOrderHolder.getInstance().setProductId("102");
        // WeChat opens its pay entry, and its SDK hands the answer on
        PayResp paid = new PayResp();
        // errCode 0 is WeChat's success code, yet the app still asks the server, which reports the
        // order as unpaid.
        paid.errCode = 0;
        WXPayEntryActivity entry = (WXPayEntryActivity) app.launch(new Intent(context, WXPayEntryActivity.class));
        entry.onResp(paid);
        // The entry screen finishes as soon as it has the answer, and the server check goes on
        // after that.
        assertTrue(entry.isFinishing());
        app.until(() -> "[订单未支付]".equals(centerToast()));
        assertEquals("[订单未支付]", centerToast());
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("102"));

        PayResp cancelled = new PayResp();
        // errCode -2 is WeChat's code for a payment the user cancelled, and it is answered with a
        // plain toast.
        cancelled.errCode = -2;
        ((WXPayEntryActivity) app.launch(new Intent(context, WXPayEntryActivity.class))).onResp(cancelled);
        assertEquals("取消支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePayTestScreenAsksForALoginAndThenShowsTheSheetForOneFen() throws Exception {
        // A guest who taps 支付 is sent to a login screen whose extras carry a /login path.
        TestUser.guest();
        app.launch(new Intent(context, TestActivity.class));
        app.tapText("支付");
        Intent login = lastStarted();
        assertTrue(String.valueOf(login), String.valueOf(login.getExtras()).contains("/login"));

        SignIn.phone(server, app, PHONE);
        app.tapText("支付");
        // Signed in, the same tap shows the pay sheet for one fen.
        assertTrue(shown().toString(), shown().contains("确认支付￥0.01"));
    }
}
