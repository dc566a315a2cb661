package com.sina.sina973.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.sina973.StandInServer;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.returnmodel.EvaluateItemAnchorModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.start.AppDriver;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A video comment's page, opened from the comments sheet with the comment as "data". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WeiboVideoCommentDetailActivityTest {
    /**
     * As a JUnit rule, the server is set up and torn down around each test.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void showsTheCommentAndItsReplies() throws Exception {
        // The reply is registered before the activity is built, so the page's first request
        // already finds it.
        server.put("api/app/recVideo/getCommentList@type=2.json", "{\"result\":\"200\",\"data\":{\"count\":1,"
                + "\"normal\":[{\"absId\":\"21\",\"abstitle\":\"同感\",\"anchor\":{\"absId\":\"u9\",\"abstitle\":\"路人戊\"}}]}}");
        // The comment's title and its anchor's name come only from the intent, while 同感 comes only
        // from the server. Seeing both shows that the two sources were combined.
        EvaluateItemModel comment = new EvaluateItemModel();
        comment.setAbsId("11");
        comment.setAbstitle("画面真好");
        EvaluateItemAnchorModel anchor = new EvaluateItemAnchorModel();
        anchor.setAbstitle("路人丙");
        anchor.setAbsImage("http://127.0.0.1/u7.png");
        comment.setAnchor(anchor);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboVideoCommentDetailActivity.class)
                .putExtra("data", comment);
        AppDriver app = new AppDriver();
        // setup() runs the activity through create, start and resume. Setting app.current makes
        // screen() read this page.
        app.current = Robolectric.buildActivity(WeiboVideoCommentDetailActivity.class, intent).setup().get();
        // The replies arrive after the request is answered, so the test waits for 同感 before
        // reading all the texts.
        assertTrue(app.until(() -> AppDriver.find(app.screen(), "同感") != null));
        List<String> texts = AppDriver.texts(app.screen());
        assertTrue(texts.toString(), texts.contains("路人丙"));
        assertTrue(texts.toString(), texts.contains("同感"));
    }
}
