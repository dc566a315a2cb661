/*
 * Opens a topic page against a StubServer serving stubs/server/data and drives its share panel.
 * The tests cover the options it lists, copying the topic link, the toast when the messaging
 * client is missing, and the login page a report asks for when nobody is signed in. For a promoted
 * game, the login and agreement steps add the sharer's uid to the copied link. Each test starts
 * the server in setUp, and tearDown closes the pages, logs out and stops it, so no login or page
 * survives into the next test.
 */
package com.sina.sina973.bussiness.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.platforms.PlatformType;

import app.switchconfig.SwitchConfigManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The share panel (ShareDialog) of a topic: its platforms and actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ShareDialogTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @After
    public void tearDown() {
        app.close(); // the pages opened end, as leaving the app would, and hear no later test's events
        // Without this, a login made by the promotion test would still stand when a later test
        // checks that a report asks for login.
        UserManager.getInstance().logout();
        server.stop();
    }

    /** The topic page as TopicDetailFragment.openTopic opens it, once its topic has loaded (its browse count shows). */
    private View openTopic(String id, String browseCount) throws InterruptedException {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), EvreFenForumDetailActivity.class)
                .putExtra("topicId", id));
        // The share button is only read once the browse count matches, which marks the topic as
        // loaded.
        app.until(() -> loaded(browseCount));
        View share = app.current.findViewById(R.id.share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        return share;
    }

    private boolean loaded(String browseCount) {
        View count = app.current.findViewById(R.id.read_count);
        // Before the page has inflated its count view, this returns false rather than failing on
        // null.
        return count != null && browseCount.equals(((TextView) count).getText().toString());
    }

    private void choose(View share, String option) {
        app.tap(share);
        assertNotNull("the share panel", AppDriver.dialog());
        // The tap goes to the parent of the view whose text is the option, not to the text view
        // itself.
        app.tap((View) AppDriver.find(app.screen(), option).getParent());
    }

    @Test
    public void theTopicsLinkIsCopiedAndWeChatMissingIsSaid() throws Exception {
        View share = openTopic("t1", "128");
        app.tap(share);
        assertTrue(AppDriver.texts(app.screen()).containsAll(Arrays.asList("微信好友", "朋友圈", "QQ", "复制链接", "举报")));
        // Dismissed so that each choose below opens the panel anew.
        AppDriver.dialog().dismiss();

        choose(share, "复制链接");
        // The copied link is the server's base URL plus share/topic/ and the topic id, with no uid
        // since nobody is signed in.
        assertEquals(server.url() + "share/topic/t1", copied());

        choose(share, "微信好友");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportWithoutLoginAsksForLoginFirst() throws Exception {
        View share = openTopic("t1", "128");
        // Takes off the start already recorded, so the intent read after choose is the one the
        // report made.
        app.nextStarted();
        choose(share, "举报");
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("url"));
    }

    private String copied() {
        ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aPromotedGamesLinkAsksForLoginThenAgreementAndCarriesTheSharersId() throws Exception {
        // the server's switches, as the start loads them: games show in topics
        SwitchConfigManager.requestSwitchConfig(RuntimeEnvironment.getApplication());
        app.until(() -> SwitchConfigManager.isLoaded());
        View share = openTopic("t2", "64");
        String link = server.url() + "share/topic/t2";
        choose(share, "复制链接");
        // Before login, copying a promoted game's link first shows the promotion notice.
        assertTrue(AppDriver.texts(app.screen()).contains("该游戏处于推广阶段,登录后分享可赚取游戏分成"));
        app.tapText("取消");
        // Cancelling the notice still copies the plain link.
        assertEquals(link, copied());

        // The code request comes before smsCode, so the server holds a code for this phone to hand
        // back.
        HttpURLConnection vcode = (HttpURLConnection) new URL(server.url() + "api/app/user/getVcode?phone=13800000000").openConnection();
        assertEquals(200, vcode.getResponseCode());
        UserManager.getInstance().login("13800000000", server.smsCode("13800000000"), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType platform, String title, String url) {
                // The login asks for a phone to bind, and binding the same number completes it.
                UserManager.getInstance().finishBindingLoginTelephone(request, item, "13800000000");
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        app.until(() -> UserManager.getInstance().isLogin());
        choose(share, "复制链接");
        // Once signed in, copying shows the agreement dialog. Confirming it copies the link with
        // ?uid= and the current guid appended, and records the agreement as given.
        app.tap(AppDriver.dialog().findViewById(R.id.agreement_confirm));
        assertEquals(link + "?uid=" + UserManager.getInstance().getCurrentGuid(), copied());
        assertTrue(UserManager.getInstance().isAgreePromot());
    }
}
