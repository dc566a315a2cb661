/*
 * Checks that a GET and a POST sent through the request engine, with a JsonFetcherFactory set in
 * the engine's config, come back parsed into the app's comment models. setUp writes a comment-list
 * answer into a temporary folder, starts a StubServer on that folder, initialises AppContext on
 * the Robolectric application and installs the config. run() queues one net task per request and
 * lets AppDriver run the app until the callback has stored the finished TaskModel. The server is
 * stopped after each test.
 */
package com.sina.sina973.request.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.config.EngineConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.requestmodel.CommentRequestModel;
import com.sina.sina973.requestmodel.NewSendCommentRequestModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.CommentModel;
import com.sina.sina973.returnmodel.NewSendCommentModel;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Requests go out through the app's own OkHttp fetcher (the one MyApplication installs). */
@RunWith(RobolectricTestRunner.class)
public class JsonFetcherFactoryTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The path under the folder root ends with the same app/comment/list path that the GET
        // below uses, plus a .json suffix.
        File list = new File(data.getRoot(), "api/app/comment/list.json");
        // Files.write creates no parent folders, so without this the write fails with
        // NoSuchFileException.
        list.getParentFile().mkdirs();
        // One normal item, with absId c1, agreeCount 3 and an anchor named 甲, gives exactly the
        // values the test asserts; UTF-8 keeps the Chinese text intact.
        Files.write(list.toPath(), ("{\"result\":\"200\",\"data\":{\"hot\":[],\"normal\":[{\"absId\":\"c1\","
                + "\"abstitle\":\"好玩\",\"agreeCount\":3,\"anchor\":{\"absId\":\"u1\",\"authName\":\"甲\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.getRoot()).start();
        // AppContext must be initialised before getInstance() is used on the next lines.
        AppContext.init(RuntimeEnvironment.getApplication());
        EngineConfig config = new EngineConfig();
        config.setFetcherFactory(new JsonFetcherFactory());
        AppContext.getInstance().setConfig(config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The one-element array lets the anonymous callback hand the TaskModel back to this method;
     * the result is null when no answer came within until()'s minute.
     */
    private static TaskModel run(HttpTypeEnum type, Class<?> returnClass, com.sina.engine.base.request.model.RequestModel model)
            throws InterruptedException {
        RequestConfig config = new RequestConfig();
        config.setHttpType(type);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(returnClass);
        final TaskModel[] done = new TaskModel[1];
        AppContext.getInstance().getRequestManager().executeTask(
                new TaskModel(config, model).addTaskOrder(TaskTypeEnum.getNet), new ResponseCallback() {
                    @Override
                    public void onTaskResult(TaskModel taskModel) {
                        done[0] = taskModel;
                    }
                }, null);
        // until() runs the main looper in step with real time, so a callback posted back to the
        // main thread gets to run.
        new AppDriver().until(() -> done[0] != null);
        return done[0];
    }

    @Test
    public void getAndPostAnswersAreParsedIntoTheAppModels() throws Exception {
        CommentRequestModel list = new CommentRequestModel(ApiUrls.v3ApiBaseUrl, "app/comment/list");
        list.setAbsId("a1");
        list.setType(CommentRequestModel.TYPE_COLLECTION);
        list.setPage(1);
        TaskModel got = run(HttpTypeEnum.get, CommentModel.class, list);
        assertEquals("200", got.getResult());
        // getReturnModel() is cast to the class passed to run(); the single item comes from the
        // normal list, not the empty hot one.
        CommenItemtModel item = ((CommentModel) got.getReturnModel()).getNormal().get(0);
        assertEquals("c1", item.getAbsId());
        assertEquals(3, item.getAgreeCount());
        assertEquals("甲", item.getAnchor().getAuthName());

        NewSendCommentRequestModel send = new NewSendCommentRequestModel(ApiUrls.appApiBaseUrl, ApiUrls.addCommentV2Path);
        send.setAbsId("a1");
        send.setType("collection");
        send.setContent("说得好");
        got = run(HttpTypeEnum.post, NewSendCommentModel.class, send);
        assertEquals("200", got.getResult());
        NewSendCommentModel sent = (NewSendCommentModel) got.getReturnModel();
        assertEquals("说得好", sent.getContent());
        // Only presence is checked, since no test data fixes the id of the new comment.
        assertNotNull(sent.getAbsId());
    }
}
