/*
 * Runs tasks through the engine's RequestManager against a JDK HttpServer on a free local port and
 * checks what reaches the callbacks step by step. Requests are built from app request models,
 * answered with fixed JSON for two paths and a 500 for any other, and parsed into the return class
 * set in the RequestConfig. The tests cover GET and POST parameter encoding, a store step answered
 * by a RequestCallback before the network step, memory hits and misses, and a failed request
 * reaching both callbacks. Each test gets a new server, and the recorded requests show how many
 * calls reached it.
 */
package com.sina.engine.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.config.EngineConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.client.DefaultJsonFetcherFactory;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.requestmodel.ExchangeListRequestModel;
import com.sina.sina973.requestmodel.TopicEditRequestModel;
import com.sina.sina973.returnmodel.ExchangeListReturnModel;
import com.sina.sina973.returnmodel.TopicEditModel;
import com.sun.net.httpserver.HttpServer;
import com.sina.sina973.start.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App request models sent by the engine to a local server, answers parsed into app models. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private String baseUrl;
    /**
     * Each request as "METHOD path query|body", URL-decoded; a POST without a query string records
     * "null" before the bar, since getRawQuery returns null.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into baseUrl once started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The body is read to its end before answering, so the full form body is recorded.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + URLDecoder.decode(exchange.getRequestURI().getRawQuery() + "|" + body.toString("UTF-8"), "UTF-8"));
            String answer = null;
            if (path.equals("/api/app/redeem/codeList")) {
                answer = "{\"result\":\"200\",\"message\":\"ok\",\"data\":{\"list\":[{\"absId\":\"r1\",\"abstitle\":\"Gift\",\"remainCount\":3}]}}";
            } else if (path.equals("/api/app/topic/edit")) {
                answer = "{\"result\":\"200\",\"data\":{\"absId\":\"t9\",\"image\":[\"i.png\"]}}";
            }
            // Unknown paths get status 500 with a non-JSON body, which is how the failure test
            // gets a failed result.
            byte[] out = (answer != null ? answer : "down").getBytes("UTF-8");
            exchange.sendResponseHeaders(answer != null ? 200 : 500, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        AppContext.init(RuntimeEnvironment.getApplication());
        EngineConfig config = new EngineConfig();
        config.setFetcherFactory(new DefaultJsonFetcherFactory());
        AppContext.getInstance().setConfig(config);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** What a callback saw at one step: the step, the result, the model, whether more follow. */
    private static class Seen {
        /**
         * Copies the task's fields when the callback runs, so later steps that change the task
         * don't alter what was recorded for an earlier one.
         */
        final TaskTypeEnum type; final String result; final Object model; final boolean more;
        Seen(TaskModel t) {
            type = t.getReturnInfo().getTaskType(); result = t.getResult(); model = t.getReturnModel(); more = t.isTaskRun();
        }
    }

    /** Runs the task and returns each callback it gave, once the last step has been delivered. */
    private List<Seen> run(TaskModel task, RequestCallback cache) throws InterruptedException {
        final List<Seen> seen = new ArrayList<Seen>();
        AppContext.getInstance().getRequestManager().executeTask(task, new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel taskModel) {
                seen.add(new Seen(taskModel));
            }
        }, cache);
        // A step whose isTaskRun is false is the last; run returns only after it has been
        // recorded.
        new AppDriver().until(() -> !seen.isEmpty() && !seen.get(seen.size() - 1).more);
        return seen;
    }

    private static RequestConfig config(HttpTypeEnum type, Class<?> returnClass) {
        RequestConfig config = new RequestConfig();
        config.setHttpType(type);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(returnClass);
        return config;
    }

    @Test
    public void getAndPostAnswersReachTheCallbackAsAppModels() throws Exception {
        // Base URL and the path under it; the server sees /api/app/redeem/codeList.
        ExchangeListRequestModel list = new ExchangeListRequestModel(baseUrl, "app/redeem/codeList");
        list.setCount(10);
        list.setPage(1);
        list.setMax_id("");
        List<Seen> got = run(new TaskModel(config(HttpTypeEnum.get, ExchangeListReturnModel.class), list)
                .addTaskOrder(TaskTypeEnum.getNet), null);
        assertEquals(1, got.size());
        assertEquals(TaskTypeEnum.getNet, got.get(0).type);
        assertEquals("200", got.get(0).result);
        ExchangeListReturnModel codes = (ExchangeListReturnModel) got.get(0).model;
        assertEquals("r1", codes.getList().get(0).getAbsId());
        // An empty max_id is still sent, and a GET has an empty body, hence the trailing bar.
        assertEquals("GET /api/app/redeem/codeList count=10&page=1&max_id=|", requests.get(0));

        TopicEditRequestModel edit = new TopicEditRequestModel(baseUrl, "app/topic/edit");
        edit.setTitle("标题");
        edit.setSectionid("s1");
        edit.setMark(2);
        got = run(new TaskModel(config(HttpTypeEnum.post, TopicEditModel.class), edit), null);
        assertEquals("t9", ((TopicEditModel) got.get(0).model).getAbsId());
        String post = requests.get(1);
        // A POST carries its parameters in the body and none in the query.
        assertTrue(post, post.startsWith("POST /api/app/topic/edit null|"));
        assertTrue(post, post.contains("mark=2") && post.contains("sectionid=s1") && post.contains("title=标题"));
        // absId, not set on the edit model, is left out of the body.
        assertFalse(post, post.contains("absId"));
    }

    @Test
    public void storeStepComesFirstThenTheNetworkWhoseResultIsStoredAndKeptInMemory() throws Exception {
        final List<Object> written = new ArrayList<Object>();
        final ExchangeListReturnModel stored = new ExchangeListReturnModel();
        RequestCallback store = new RequestCallback() {
            @Override
            public void loadCache(TaskModel taskModel) {
                // The stored model is handed over by setting it on the task.
                taskModel.setReturnModel(stored);
            }

            @Override
            public void saveCache(TaskModel taskModel) {
                written.add(taskModel.getReturnModel());
            }
        };
        ExchangeListRequestModel model = new ExchangeListRequestModel(baseUrl, "app/redeem/codeList");
        List<Seen> got = run(new TaskModel(config(HttpTypeEnum.get, ExchangeListReturnModel.class), model)
                .addTaskOrder(TaskTypeEnum.getDb).addTaskOrder(TaskTypeEnum.getNet), store);
        assertEquals(2, got.size());
        assertEquals(TaskTypeEnum.getDb, got.get(0).type);
        assertSame(stored, got.get(0).model);
        assertTrue(got.get(0).more);
        assertEquals(TaskTypeEnum.getNet, got.get(1).type);
        // saveCache runs once, with the very model the network step delivered.
        assertEquals(1, written.size());
        assertSame(got.get(1).model, written.get(0));

        // A null config is enough for a memory step that hits; the unchanged request count shows
        // the network was not asked.
        got = run(new TaskModel(null, model).addTaskOrder(TaskTypeEnum.getMemory), null);
        assertSame(written.get(0), got.get(0).model);
        assertEquals(1, requests.size());
        // a memory step whose answer went since the task was built (a user's write took it) reads the net
        AppContext.getInstance().getRequestManager().memoryCache.removeUntimedQueries();
        // This time with a config, since the memory miss sends the task on to the network.
        got = run(new TaskModel(config(HttpTypeEnum.get, ExchangeListReturnModel.class), model).addTaskOrder(TaskTypeEnum.getMemory), null);
        assertEquals("r1", ((ExchangeListReturnModel) got.get(0).model).getList().get(0).getAbsId());
        assertEquals(2, requests.size());
        // The fallback is reported as a getNet step, not getMemory.
        assertEquals(TaskTypeEnum.getNet, got.get(0).type);
    }

    @Test
    public void aMemoryOnlyReadOfAMissingEntryAnswersAsAMissWithoutTheNetwork() throws Exception {
        final List<Seen> seen = new ArrayList<Seen>();
        // requestFromCache reads memory only; with no entry for this model the answer is a miss.
        AppContext.getInstance().getRequestManager().requestFromCache(new ExchangeListRequestModel(baseUrl, "app/redeem/codeList"), new ResponseCallback() {
            @Override
            public void onTaskResult(TaskModel taskModel) {
                seen.add(new Seen(taskModel));
            }
        });
        assertTrue(new AppDriver().until(() -> !seen.isEmpty()));
        assertEquals(TaskTypeEnum.getMemory, seen.get(0).type);
        assertEquals(RequestManager.RESULT_FAILED, seen.get(0).result);
        // No request reached the server, so the miss did not fall back to the network.
        assertTrue(requests.toString(), requests.isEmpty());
    }

    @Test
    public void aFailedRequestStillReachesBothCallbacks() throws Exception {
        final List<String> failed = new ArrayList<String>();
        RequestCallback store = new RequestCallback() {
            @Override
            public void onRequestFailed(TaskModel taskModel) {
                failed.add(taskModel.getResult());
            }
        };
        List<Seen> got = run(new TaskModel(config(HttpTypeEnum.get, ExchangeListReturnModel.class),
                new RequestModel(baseUrl, "app/missing")), store);
        assertEquals(RequestManager.RESULT_FAILED, got.get(0).result);
        assertNull(got.get(0).model);
        // onRequestFailed on the RequestCallback sees the same failed result as the
        // ResponseCallback.
        assertEquals(Collections.singletonList(RequestManager.RESULT_FAILED), failed);
    }
}
