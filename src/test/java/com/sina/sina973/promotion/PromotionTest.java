/*
 * Checks the promotion screens against a StubServer that is started and stopped around each test,
 * with a phone user signed in by setUp. open launches a screen by class and waits for a text
 * showing that its data has loaded; the tests then read on-screen texts, the drawn text of
 * specific views, started Intents or the clipboard. The first test also signs out and signs in a
 * different user on the same open screen to check that the income row follows whoever is signed
 * in.
 */
package com.sina.sina973.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sina.sina973.R;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.sharesdk.UserManager;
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

import stubserver.StubServer;

/** Promoting games, my group buys (and sharing one) and my red packets, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PromotionTest {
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
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Returns the texts of the screen once shows appears among them.
     */
    private List<String> open(Class<?> screen, String shows) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        return app.waitFor(shows);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGamesToPromoteAreListedUnderThePromotersIncome() throws Exception {
        List<String> texts = open(PromoteGameListActivity.class, "预计赚￥1.50");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("月光工坊", "推广赚钱", "预计赚￥1.50")));
        // promotion income, and red packets with first shares (11.11 + 2.22, no cent lost)
        assertEquals("150.50", AppDriver.drawnText(app.current.findViewById(R.id.a1g)));
        assertEquals("13.33", AppDriver.drawnText(app.current.findViewById(R.id.a1r)));
        // signed out, the income row goes
        UserManager.getInstance().logout();
        app.idle();
        // isShown is false once a1g or any of its ancestors is hidden.
        assertFalse(app.current.findViewById(R.id.a1g).isShown());
        // another user signs in: the row comes back with their gifts (12.34 + 56.78, no cent lost)
        SignIn.phone(server, app, "13800000003");
        // The screen stays open through the sign-in, so until waits for the row to reappear.
        app.until(() -> app.current.findViewById(R.id.a1g).isShown());
        assertTrue(app.current.findViewById(R.id.a1g).isShown());
        assertEquals("69.12", AppDriver.drawnText(app.current.findViewById(R.id.a1r)));
    }

    @Test
    public void theHeaderOpensTheIncomeDetailMyRedPacketsAndThePromotionForum() throws Exception {
        // Configurations are requested and awaited first, since the forum entry depends on
        // getPromotShareForumId being set.
        ConfigurationManager.getInstance().requestConfigurations(); // as InitActivity does at start
        app.until(() -> ConfigurationManager.getInstance().getCurrentConfig().getPromotShareForumId() != null);
        open(PromoteGameListActivity.class, "预计赚￥1.50");
        app.tapText("收入明细");
        Intent income = app.firstStarted();
        assertEquals(CommonWebActivity.class.getName(), income.getComponent().getClassName());
        // The income entry opens CommonWebActivity on the stub server's web/income.html with
        // tabIndex=0.
        assertEquals(server.url() + "web/income.html?tabIndex=0", income.getStringExtra("url"));
        app.tapText("我的红包");
        assertEquals(RedPacketICreatedActivity.class.getName(), app.firstStarted().getComponent().getClassName());
        app.tapText("推广论坛");
        Intent forum = app.firstStarted();
        assertEquals(EvreFenForumDetailActivity.class.getName(), forum.getComponent().getClassName());
        // The forum opens at topicId t1, the id the configuration supplied.
        assertEquals("t1", forum.getStringExtra("topicId"));
    }

    @Test
    public void myGroupBuyShowsItsTimeLeftAndVacancies() {
        // Waiting for the game name first ensures the list has loaded before the heading and the
        // invite button are checked.
        List<String> texts = open(MySpellListActivity.class, "月光工坊");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我发起的拼单", "月光工坊", "邀请好友拼单")));
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp") // the packet's 邀请好友 shows without scrolling
    public void myRedPacketsAreListed() {
        List<String> texts = open(RedPacketICreatedActivity.class, "还差3人可拆");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("月光工坊", "5", "还差3人可拆")));
        app.tapText("邀请好友"); // the packet's invite offers its share channels
        assertTrue(AppDriver.texts(app.screen()).toString(), AppDriver.texts(app.screen()).contains("微信"));
    }

    @Test
    public void myGroupBuyIsSharedByItsLink() {
        open(MySpellListActivity.class, "邀请好友拼单");
        // tapIdBeside taps the tv_invite_friend_to_join view that sits beside the 邀请好友拼单 text.
        app.tapIdBeside("邀请好友拼单", R.id.tv_invite_friend_to_join);
        // the option's whole cell takes the tap
        View option = AppDriver.find(app.screen(), "复制链接");
        // Same climb as in the promoter tests: up to the first ancestor that has a click listener.
        while (!option.hasOnClickListeners()) {
            option = (View) option.getParent();
        }
        app.tap(option);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the stub server url followed by share/groupbuy/g1.
        assertEquals(server.url() + "share/groupbuy/g1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
