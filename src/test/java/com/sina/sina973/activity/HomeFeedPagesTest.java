/*
 * Checks three home-feed screens with Robolectric's paused looper, against a StubServer started
 * per test with the user signed out. The wall test expects every served block under the title
 * extra, and a login route when a signed-out user agrees. The recommend test expects a blank
 * reason to be refused with a toast, and a real one to be accepted and to finish the page. The
 * last test opens two screens directly and expects their empty-state texts.
 */
package com.sina.sina973.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.pageRouter.FLBoostActivity;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The home feed's own pages: the recommendation wall (opened by the feed's 安利墙 header with the
 * block's title), recommending a game to the home page, and the two older screens nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedPagesTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
        // Signed out, so that agreeing on the wall must route to the login page.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text from the toast's own view, through the message TextView, after waiting for
     * any toast to appear.
     */
    private String toast() {
        app.until(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void theWallShowsReviewsTopicsAndRepliesUnderTheBlocksTitle() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), OnboardActivity.class).putExtra("title", "玩家安利"));
        // Waits for the last reply text, so every block of the wall has loaded before the list is
        // checked.
        List<String> texts = app.waitFor("已经预约了，开测第一天就去玩。");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("玩家安利", "星际猫爪", "小鱼干",
                "画面很美，飞船修好那一刻真的感动。", "综合讨论", "深海潜水员", "新游速递", "喵喵", "已经预约了，开测第一天就去玩。")));
        // Agreeing needs an account: a signed-out user is asked to log in.
        while (app.nextStarted() != null) {
        }
        // The drain loop above discards intents started while the page loaded, so the next started
        // intent is the one caused by this tap.
        app.tap(app.current.findViewById(R.id.ll_agree));
        assertEquals(FLBoostActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGameIsRecommendedWithAReasonAndAnEmptyReasonIsRefused() {
        // The game model is built in the test and passed as the data extra; its title must show on
        // the page.
        EvreFenGameDetailModel game = new EvreFenGameDetailModel();
        game.setAbsId("101");
        game.setAbstitle("星际猫爪");
        Activity page = app.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendGameActivity.class).putExtra("data", game));
        app.waitFor("星际猫爪");
        ((EditText) page.findViewById(R.id.reasonEt)).setText("   ");
        // A reason of only spaces counts as empty and is refused with a toast, without being
        // submitted.
        app.tapId(R.id.btnsubmit);
        assertEquals("理由不能为空呦~~~", toast());
        // Without the reset, toast() would return the refusal toast immediately instead of waiting
        // for the next one.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.reasonEt)).setText("飞船修好那一刻真的感动");
        app.tapId(R.id.btnsubmit);
        assertEquals("推荐成功，感谢你的安利", toast());
        // A successful recommendation toasts its thanks and finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOlderRecommendDetailAndThematicScreensOpenOnTheirStores() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), RecommendDetailActivity.class));
        app.waitFor("暂无推荐详情");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ThematicListActivity.class));
        // The thematic screen shows both its title and its empty-state text.
        assertTrue(app.waitFor("暂无专题").containsAll(java.util.Arrays.asList("专题", "暂无专题")));
    }
}
