/*
 * Runs group buy flows end to end under Robolectric against a StubServer that serves files from
 * stubs/server/data, on a tall w360dp-h3200dp screen. setUp agrees to privacy, starts the
 * services, stores isCustomize as true, grants phone-state and storage permissions, saves a switch
 * config with app_recommend and download_button on, and signs in a phone user; tearDown logs out
 * and stops the server. The tests either open MainActivity with text on the clipboard and check
 * whether the home screen claims it as a group buy link, or open GameDetailActivity with a gameId
 * and walk the join or start flow to the payment screen. Each payment ends with game 104 still not
 * marked purchased in PurchaseStatusCache.
 */
package com.sina.sina973.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evrefen.paylib.ali.AliPayActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.returnmodel.SwitchConfigModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sina973.utils.PreferenceUtils;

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

import app.payment.PurchaseStatusCache;
import app.switchconfig.SwitchConfigManager;
import stubserver.StubServer;

/** Group buys met on the home screen: a shared link on the clipboard, and the barrage of new ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class GroupBuyTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();
    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown.
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "isCustomize", "isCustomize", Boolean.TRUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both switches are set to 1 and saved before any screen reads the config.
        SwitchConfigModel on = new SwitchConfigModel();
        on.setApp_recommend(1);
        on.setDownload_button(1);
        SwitchConfigManager.saveSwitchConfig(on, RuntimeEnvironment.getApplication());
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        SignIn.phone(server, app, "13800000012");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
        server.stop();
    }

    /** Starts the app's main screen with this text copied beforehand. */
    private List<String> openHomeWithCopied(String text, String shows) {
        // The clip is set before MainActivity launches, and the first test finds a matching link
        // cleared after launch, so the home screen reads the clipboard once it opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // waitFor returns the screen's texts once shows appears among them.
        return app.waitFor(shows);
    }

    private String copied() {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void aGroupBuyLinkOnTheClipboardLeadsToJoiningItAndThePaymentStaysUnconfirmed() {
        List<String> texts = openHomeWithCopied("一起拼纸船远航 https://www.maozhuar.com/s/game/104?groupBuyId=g2", "去看看");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("纸船远航", "去看看")));
        // Once claimed, the group buy link is cleared from the clipboard, leaving an empty string.
        assertEquals("", copied());
        app.tapText("去看看");
        // followStart moves on to the Activity that 去看看 started, here the game detail for the
        // link's game.
        assertEquals(GameDetailActivity.class, app.followStart().getClass());
        texts = app.waitFor("还差1人");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正在拼单", "还差1人", "玩家阿杰", "去拼单")));
        app.tapText("去拼单");
        // Tapping 去拼单 opens the payment panel, showing the 拼单价 of 4.00元 and the 支付宝 option.
        texts = app.waitFor("4.00元");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("拼单价", "4.00元", "支付宝")));
        // Alipay is chosen at first: the order to join is made, and the stand-in never confirms it
        app.tapText("确认支付￥4.00");
        // Nothing confirms the payment after AliPayActivity starts, so 104 stays unpurchased.
        assertEquals(AliPayActivity.class.getName(), app.awaitStarted().getComponent().getClassName());
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("104"));
    }

    @Test
    public void theHomeTabShowsNewGroupBuysAndALinkFromAnotherHostIsLeftAlone() {
        // The same path on another host gets no 去看看 dialog and leaves the clipboard untouched,
        // while the home tab still shows the 刚刚发起了一个拼单 barrage.
        List<String> texts = openHomeWithCopied("https://www.example.com/s/game/104?groupBuyId=g2", "刚刚发起了一个拼单");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("玩家阿杰", "刚刚发起了一个拼单")));
        assertFalse(texts.contains("去看看"));
        assertEquals("https://www.example.com/s/game/104?groupBuyId=g2", copied());
    }

    @Test
    public void aUserWithAGroupBuyOfTheGameUnderWayIsToldToInviteInsteadOfJoining() {
        // as the link's dialog starts it, for a game whose group buy the user started
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
        // On game 103, group buy g1 belongs to the signed-in user, so 去拼单 should only prompt an
        // invite.
        app.launch(detail.putExtra("gameId", "103").putExtra("groupBuyId", "g1"));
        app.waitFor("去拼单");
        app.tapText("去拼单");
        // until polls the shown toasts for one whose custom view holds the invite hint; toasts
        // without a view are skipped because texts needs a view to read.
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> toast.getView() != null && AppDriver.texts(toast.getView()).contains("您已发起拼单，快去邀请好友参与吧"))));
        // The payment panel never opened: 拼单价 is absent from the screen.
        assertFalse(AppDriver.texts(app.screen()).contains("拼单价"));
    }

    @Test
    public void aGroupBuyIsStartedFromTheGamePageAndThePaymentStaysUnconfirmed() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
        app.launch(detail.putExtra("gameId", "104"));
        app.waitFor("发起拼单");
        app.tapText("发起拼单");
        // There is no waitFor here, so the panel is expected on screen as soon as the tap returns.
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("拼单价", "4.00元")));
        app.tapText("确认支付￥4.00");
        assertEquals(AliPayActivity.class.getName(), app.awaitStarted().getComponent().getClassName());
        assertFalse(PurchaseStatusCache.getInstance().isPurchased("104"));
    }
}
