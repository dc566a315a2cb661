/*
 * Checks the promoter flows end to end against a StubServer. setUp signs in a phone user, and
 * tearDown removes the weibo-11 account that one test adds, logs out and stops the server. Screens
 * are opened by class through open, and results are read from on-screen texts, the latest toast,
 * the clipboard and started Intents. Throughout the tests, the promoter agreement gates red packet
 * tasks and promoted links, and signing out turns those same buttons into login prompts. copyLink
 * climbs from the 复制链接 label to the first ancestor with a click listener.
 */
package com.sina.sina973.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.activity.JoinInPromoterActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.PromotionDetailActivity;
import com.sina.sina973.activity.PromotionListActivity;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.activity.WebExtensionProtocolActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.SignIn;
import com.sina.sinagame.usercredit.AccountManager;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Becoming a promoter, its agreement, red packet tasks and revenue shares, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h3200dp")
public class PromoterTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        SignIn.phone(server, app, "13800000011");
    }

    @After
    public void tearDown() {
        // AccountManager keeps accounts across tests, so the weibo-11 account is removed here.
        AccountManager.getInstance().removeAccount("weibo-11");
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Launches the screen and returns its texts once shows appears.
     */
    private List<String> open(Class<?> screen, String shows) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        return app.waitFor(shows);
    }

    private String toast() {
        // Returns the latest toast's view texts as a list string, such as [红包任务创建成功], or null when
        // no toast has shown.
        return ShadowToast.getLatestToast() == null ? null : AppDriver.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    /** 复制链接 in the share panel of the game's 推广赚钱 (the option's whole cell takes the tap). */
    private void copyLink() {
        app.tapText("推广赚钱");
        View option = AppDriver.find(app.screen(), "复制链接");
        // Climbs parent by parent until a view with a click listener is found, and that view takes
        // the tap.
        while (!option.hasOnClickListeners()) {
            option = (View) option.getParent();
        }
        app.tap(option);
    }

    private String copied() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item's text is what the share option copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aPromoterJoinsFromTheGamesListForTheRunAndSigningOutResetsTheButton() {
        // 预计赚￥1.50 appearing means the list has loaded.
        open(PromoteGameListActivity.class, "预计赚￥1.50");
        // The list Activity is kept so that taps can be pointed back at it after the join screen.
        Activity list = app.current;
        app.tapText("加入推广员");
        Activity join = app.followStart();
        assertEquals(JoinInPromoterActivity.class, join.getClass());
        app.tapText("好");
        app.waitFor("已成为推广员");
        // until waits for UserManager to report the agreement before the list is used again.
        app.until(() -> UserManager.getInstance().isAgreePromot()); // the account sync it asks for
        // back on the list, a promoter: a red packet and a game's link ask no agreement
        app.current = list;
        app.tapText("红包推广");
        // As a promoter, the first option creates the task at once: no agreement prompt, a success
        // toast, and then RedPacketICreatedActivity starts.
        app.tapId(R.id.promotion_first_option);
        app.until(() -> "[红包任务创建成功]".equals(toast()));
        assertEquals("[红包任务创建成功]", toast());
        assertEquals(RedPacketICreatedActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        copyLink();
        // The promoter's guid is appended as uid to the game's share link.
        assertEquals(server.url() + "share/game/103?uid=" + UserManager.getInstance().getCurrentGuid(), copied());

        // Back on the join screen, which is still open; after logout and idle, its 好 button starts
        // the Flutter login container instead.
        app.current = join;
        UserManager.getInstance().logout();
        app.idle();
        // signed out, the button asks for a login
        app.tapText("好");
        assertEquals(FLBoostActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRedPacketTaskAsksForThePromoterAgreementFirstAndALoginWhenSignedOut() {
        open(PromoteGameListActivity.class, "预计赚￥1.50");
        Activity list = app.current;
        app.tapText("红包推广");
        // The red packet panel shows the game 纸船远航 and its 红包金额￥5.00.
        assertTrue(AppDriver.texts(app.screen()).containsAll(Arrays.asList("纸船远航", "红包金额￥5.00")));
        app.tapId(R.id.promotion_first_option);
        // This user has not agreed yet, so the first option shows the agreement prompt instead of
        // creating a task.
        assertTrue(AppDriver.texts(app.screen()).contains("该游戏处于推广阶段，你还未同意推广员协议,同意后才可发起拆红包"));
        // Confirming the agreement goes straight on to create the task.
        app.tapId(R.id.agreement_confirm);
        app.until(() -> "[红包任务创建成功]".equals(toast()));
        assertEquals("[红包任务创建成功]", toast());
        assertEquals(RedPacketICreatedActivity.class, app.followStart().getClass());
        // 我的红包: the new packet, for the game it was created for, first; the earlier one after it
        List<String> texts = app.waitFor("纸船远航");
        // indexOf compares positions: 纸船远航 must come before 月光工坊 in the list.
        assertTrue(texts.toString(), texts.contains("纸船远航") && texts.indexOf("纸船远航") < texts.indexOf("月光工坊"));

        // With the user signed out, the same option on the same list shows a login prompt.
        app.current = list;
        UserManager.getInstance().logout();
        app.idle();
        app.tapText("红包推广");
        app.tapId(R.id.promotion_first_option);
        assertTrue(AppDriver.texts(app.screen()).contains("该游戏处于推广阶段,登录后才可发起拆红包"));
    }

    @Test
    public void thePromotionAgreementIsSentOnlyOnceAuthorized() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebExtensionProtocolActivity.class);
        // The agreement page is loaded from the stub server's exam/index.html.
        app.launch(page.putExtra("url", server.url() + "exam/index.html"));
        assertTrue(AppDriver.texts(app.screen()).containsAll(Arrays.asList("推广协议", "同意")));
        // a phone login holds no authorized account: authorizing starts and nothing is sent
        app.tapText("同意");
        // until waits until AppDriver reports no request in flight; the agreement flag stays false
        // afterwards.
        app.until(() -> !AppDriver.requesting());
        assertFalse(UserManager.getInstance().isAgreePromot());
        // as an authorization leaves it
        UserManager.getInstance().addSocialAccount("weibo-11", "推广达人", null, null, null, null, null, null,
                AccountManager.ACTION_ACCOUNT_PRIORITY, null, null, null, false);
        app.tapText("同意");
        app.waitFor("已同意");
        // Acceptance ends with the 已同意 text and a 已成为推广员 toast.
        assertEquals("[已成为推广员]", toast());
    }

    @Test
    public void revenueSharesAreListedAndAGamesShareIsDetailed() {
        List<String> texts = open(PromotionListActivity.class, "已结束");
        // Each share row shows its install count and state: 12 installs for 月光工坊 while it is 进行中,
        // and 0 for 纸船远航 once it is 已结束.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("分成详细", "月光工坊", "安装数：12", "进行中", "纸船远航", "安装数：0", "已结束")));
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class);
        // The detail is opened directly by absid and lists dated entries with download counts, a
        // 结算中 state and 7.50元.
        app.launch(detail.putExtra("absid", "103"));
        texts = app.waitFor("7.50元");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("月光工坊", "推广始于2026-12-01", "2026-12-16", "3次下载", "结算中", "2026-12-15", "5次下载", "7.50元")));
    }

    @Test
    public void aPromotedGamesLinkCarriesThePromoterOnceTheAgreementIsAccepted() {
        open(PromoteGameListActivity.class, "预计赚￥1.50");
        copyLink();
        // Copying with no agreement yet brings up the prompt; confirming it records the agreement
        // and copies the link with the promoter's uid.
        app.tapId(R.id.agreement_confirm);
        assertTrue(UserManager.getInstance().isAgreePromot());
        assertEquals(server.url() + "share/game/103?uid=" + UserManager.getInstance().getCurrentGuid(), copied());
    }
}
