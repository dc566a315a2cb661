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
import com.sina.sina973.start.AppDriver;

import java.io.File;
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
        server.stop();
    }

    /** The topic page as TopicDetailFragment.openTopic opens it, once its topic has loaded (its browse count shows). */
    private View openTopic() throws InterruptedException {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), EvreFenForumDetailActivity.class)
                .putExtra("topicId", "t1"));
        for (int i = 0; i < 300 && !loaded(); i++) {
            Thread.sleep(10);
            app.idle();
        }
        View share = app.current.findViewById(R.id.share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        return share;
    }

    private boolean loaded() {
        View count = app.current.findViewById(R.id.read_count);
        return count != null && "128".equals(((TextView) count).getText().toString());
    }

    private void choose(View share, String option) {
        app.tap(share);
        assertNotNull("the share panel", AppDriver.dialog());
        app.tap((View) AppDriver.find(app.screen(), option).getParent());
    }

    @Test
    public void theTopicsLinkIsCopiedAndWeChatMissingIsSaid() throws Exception {
        View share = openTopic();
        app.tap(share);
        assertTrue(AppDriver.texts(app.screen()).containsAll(Arrays.asList("微信好友", "朋友圈", "QQ", "复制链接", "举报")));
        AppDriver.dialog().dismiss();

        choose(share, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url() + "share/topic/t1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(share, "微信好友");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportWithoutLoginAsksForLoginFirst() throws Exception {
        View share = openTopic();
        app.nextStarted();
        choose(share, "举报");
        Intent login = app.nextStarted();
        assertEquals(FLBoostActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("url"));
    }
}
