/*
 * Exercises redeeming M-coin codes under Robolectric against the stub server, with setUp signing
 * in phone user 13800000003 before each test. The code list is opened directly or from the Find
 * tab. A row's button starts ExchangeLogicActivity, which the test launches itself from the
 * captured intent before confirming. Sharing installs a fake com.tencent.mm package and passes a
 * reply bundle to WXEntryActivityTest.fromWeChat; after that, dialogs and 我的兑换码 are checked for
 * the code. Separate checks cover a sold-out code and too few coins, and tearDown logs out and
 * stops the server.
 */
package com.sina.sina973.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.sina973.R;
import com.sina.sina973.activity.ExchangeLogicActivity;
import com.sina.sina973.activity.MCoinExchangeGameActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.activity.MyRedeemCodeListActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FlutterBoostManager;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sina973.start.MainScreenTest;
import com.sina.sina973.start.SignIn;
import com.sina.sina97973.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Redeem codes for M-coins (Find tab → M币兑换), as the find page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h1200dp")
public class RedeemTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        MyApplication.setPrivacyAgreed();
        MyApplication.initServices();
        // Sign-in needs the server, so it follows start(); every test in this class begins as this
        // user.
        SignIn.phone(server, app, "13800000003");
    }

    @After
    public void tearDown() {
        // Logging out before the server stops means the next test starts as a new user.
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Opens the list with its title extra set by the test and returns the screen's texts once the
     * first row has loaded.
     */
    private List<String> openRedeemList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCoinExchangeGameActivity.class);
        intent.putExtra("title", "M币兑换");
        app.launch(intent);
        return app.waitFor("月光工坊新手礼包兑换码");
    }

    /** Taps the 兑换 button of the row that shows this text. */
    private void tapRedeem(String rowText) {
        // Climbs from the label until its parent is the RecyclerView, so view is then the row item
        // and itemBtn is looked up only inside that row.
        View view = AppDriver.find(app.screen(), rowText);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        app.tap(view.findViewById(R.id.itemBtn));
    }

    /** 我的兑换码 (Me tab). */
    private List<String> myCodes() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MyRedeemCodeListActivity.class));
        // Waiting on a code already in the stub data means the list has loaded; newly redeemed
        // codes are then looked for in the returned texts.
        return app.waitFor("MOON-7Q2K-81ZX"); // the file's code, listed with the user's others
    }

    private Intent started() {
        return app.firstStarted();
    }

    /**
     * Null when no toast has been shown; otherwise the toast's texts in list form, e.g. "[兑换成功]".
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : AppDriver.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    @Test
    public void theListOpensFromTheFindTab() throws InterruptedException {
        MainScreenTest.switchesOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.putOffAppUpdate();
        app.tapId(R.id.tabFind);
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "M币兑换") != null));
        // The label's parent is the clickable entry.
        app.tap((View) AppDriver.find(app.screen(), "M币兑换").getParent());
        assertTrue(app.followStart() instanceof MCoinExchangeGameActivity);
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "纸船远航整包兑换码") != null));
    }

    @Test
    public void aCodeIsRedeemedAfterConfirming() {
        List<String> texts = openRedeemList();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("月光工坊新手礼包兑换码", "50M币")));
        tapRedeem("月光工坊新手礼包兑换码");
        Intent exchange = started();
        assertEquals(ExchangeLogicActivity.class.getName(), exchange.getComponent().getClassName());
        // Robolectric only records the started intent, so the test launches the exchange screen
        // itself.
        app.launch(exchange);
        List<String> confirm = AppDriver.texts(app.screen());
        assertTrue(confirm.toString(), confirm.containsAll(Arrays.asList("\"月光工坊-新手礼包\"售价¥6.00", "你可用50M币兑换一个兑换码")));
        app.tapText("确认兑换");
        app.waitFor("兑换码已保存在\"我的-我的兑换码\"");
        assertEquals("[兑换成功]", toast());

        // 查看 asks for a share; once WeChat has taken it, the dialog shows the code, and 我的兑换码 lists it
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // The reply carries the request's transaction id, read from the intent handed to WeChat.
        shared.transaction = shareOnWeChat("微信好友").getStringExtra("_wxapi_basereq_transaction");
        Bundle answer = new Bundle();
        // errCode is left at its default 0, which is ERR_OK, so this is a successful share.
        shared.toBundle(answer);
        WXEntryActivityTest.fromWeChat(app, answer);
        // Waits until a showing dialog holds a text of three groups of four word characters,
        // shaped like MOON-7Q2K-81ZX.
        app.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && AppDriver.texts(dialog.getWindow().getDecorView()).stream().anyMatch(text -> text.matches("\\w{4}-\\w{4}-\\w{4}"))));
        String code = null;
        // Scans every showing dialog; the last matching text wins, and code stays null if none
        // matches, which then shows in the failure message below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (String text : dialog.isShowing() ? AppDriver.texts(dialog.getWindow().getDecorView()) : new ArrayList<String>()) {
                code = text.matches("\\w{4}-\\w{4}-\\w{4}") ? text : code;
            }
        }
        List<String> listed = myCodes();
        // The new code must be listed together with the game's row title and a copy button.
        assertTrue(code + " in " + listed, listed.containsAll(Arrays.asList("月光工坊新手礼包兑换码", code, "复制")));
    }

    /** 查看, then the word of WeChat on the share sheet: what the app hands WeChat. */
    private Intent shareOnWeChat(String word) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The fake package is installed before the share sheet opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // FlutterBoostManager is initialised before 查看 is tapped.
        FlutterBoostManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.tapText("查看");
        app.tapText(word);
        // Returns the intent the app started toward WeChat for this share.
        return app.nextStarted();
    }

    @Test
    public void aCodeIsSharedFromMyCodes() {
        openRedeemList();
        tapRedeem("月光工坊新手礼包兑换码");
        app.launch(started());
        app.tapText("确认兑换");
        // The success dialog is closed rather than viewed, so this test shares from 我的兑换码 instead.
        app.waitFor("关闭");
        app.tapText("关闭");
        myCodes();
        // fromWeChat changes app.current, so the codes screen is kept here and put back further
        // down.
        Activity codes = app.current;
        // The request is rebuilt from the intent's extras to read the message the app hands over.
        SendMessageToWX.Req shared = new SendMessageToWX.Req(shareOnWeChat("微信").getExtras());
        assertTrue(shared.message.description, shared.message.description.contains("\"月光工坊-新手礼包\""));

        // WeChat sends it (ERR_OK) and the user is back on 我的兑换码: the new row shows its code, as the file's does
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.transaction = shared.transaction;
        Bundle answer = new Bundle();
        sent.toBundle(answer);
        WXEntryActivityTest.fromWeChat(app, answer);
        app.current = codes;
        // 查看 leaving the screen means the new row now shows its code.
        app.until(() -> !AppDriver.texts(app.screen()).contains("查看"));
        List<String> texts = AppDriver.texts(app.screen());
        // Exactly two codes: the one from the stub data and the one just redeemed.
        assertEquals(texts.toString(), 2, texts.stream().filter(text -> text.matches("\\w{4}-\\w{4}-\\w{4}")).count());
        // getTextOfLatestToast gives the plain text, not the bracketed list the toast() helper
        // returns.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewCoinsAndASoldOutCodeGetTheirAnswers() {
        openRedeemList();
        tapRedeem("星际猫爪限定兑换码");
        assertEquals("[该游戏太火，兑换码抢光啦~]", toast());
        // The sold-out code is refused before any screen starts.
        assertEquals(null, app.nextStarted());
        tapRedeem("纸船远航整包兑换码");
        // This row does start the exchange screen; the refusal for too few coins only comes after
        // confirming.
        app.launch(started());
        app.tapText("确认兑换");
        app.until(() -> !"[该游戏太火，兑换码抢光啦~]".equals(toast()));
        assertEquals("[M币数量不足，赶快去做任务赚M币吧~]", toast());
        // After the refusal the exchange screen is finishing.
        assertTrue(app.current.isFinishing());
        // the refused redeem adds no code
        List<String> listed = myCodes();
        // The list keeps an entry reading exactly 月光工坊 and gains no entry for the refused code.
        assertTrue(listed.toString(), listed.contains("月光工坊") && !listed.contains("纸船远航整包兑换码"));
    }
}
