/*
 * Runs tasks through their steps and reports to the caller after each step. executeTask hands
 * runSteps to a pool of four daemon threads, or runs it on the calling thread when the config is
 * not async. For each step, runSteps either fetches (runNet, fetch, parseData) or reads memory or
 * the caller's store, then stamps the result and ReturnInfo and calls deliver. Successful network
 * steps write the shared MemoryCache, and a successful user write clears its untimed query
 * results. deliver posts callbacks to the main thread and, when another step follows, blocks the
 * worker until they return.
 */
package com.sina.engine.base.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpMethodEnum;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.cache.MemoryCache;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.request.client.DefaultJsonFetcherFactory;
import com.sina.engine.base.request.client.JsonFetcher;
import com.sina.engine.base.request.client.JsonFetcherFactory;
import com.sina.engine.base.request.model.MemoryModel;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.ReturnInfo;
import com.sina.engine.base.request.model.TaskModel;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks: each step in the order the task names (network, local store, memory), and after
 * each step the caller's callback. A network answer is JSON {"result", "message", "data"}; its
 * "data" is parsed with fastjson into the config's return model class. The memory keeps it for
 * the time its config names; a read with parameters whose config names none, only until a user's
 * write (a post, or a request in a session whose answer is not kept or names no model) succeeds.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Compared as text with the answer's "result" field; ResponseCallback's success split uses the
     * same "200".
     */
    public static final String RESULT_OK = "200";
    /** No answer, an answer that is not JSON, or nothing in the store or memory. */
    public static final String RESULT_FAILED = "-1";

    /**
     * One cache for every task run by this manager, so any task whose map key matches sees another
     * task's result.
     */
    public final MemoryCache memoryCache = new MemoryCache();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most four tasks run at once and the rest queue; as daemon threads, they do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "engine-request");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Built from the model's own base URL, so a base URL set in the config does not change the
     * key.
     */
    public String getMapKey(TaskModel task) {
        return MapParser.createMapKey(task.getRequestModel());
    }

    /** Answers from the memory cache only. */
    public void requestFromCache(RequestModel model, ResponseCallback callback) {
        // A fresh config, which is async and has the callback enabled; cacheOnly makes a memory
        // miss answer RESULT_FAILED instead of reading the net.
        RequestConfig config = new RequestConfig();
        config.setCacheOnly(true);
        executeTask(new TaskModel(config, model).addTaskOrder(TaskTypeEnum.getMemory), callback, null);
    }

    public void executeTask(final TaskModel task, final ResponseCallback callback, final RequestCallback cache) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                runSteps(task, callback, cache);
            }
        };
        // When not async, every step runs on the caller's thread, fetches included; on the main
        // thread, deliver then calls the callbacks directly.
        if (task.getRequestOptions().isAsync()) {
            executor.execute(run);
        } else {
            run.run();
        }
    }

    public JsonFetcher createFetcher() {
        AppContext context = AppContext.getInstance();
        // Without an app context or a configured factory, the default factory is used; each call
        // makes a new fetcher.
        JsonFetcherFactory factory = context != null ? context.getConfig().getFetcherFactory() : null;
        return (factory != null ? factory : new DefaultJsonFetcherFactory()).create();
    }

    private void runSteps(TaskModel task, ResponseCallback callback, RequestCallback cache) {
        // A map key set before running is kept, so a caller can choose the cache slot.
        if (task.getMapKey() == null) {
            task.setMapKey(getMapKey(task));
        }
        List<TaskTypeEnum> order = new ArrayList<TaskTypeEnum>(task.getTaskOrder());
        // A task with no steps runs a single network step.
        if (order.isEmpty()) {
            order.add(TaskTypeEnum.getNet);
        }
        for (int i = 0; i < order.size(); i++) {
            TaskTypeEnum step = order.get(i);
            // Cleared on every step so a step never reports the previous step's model or message.
            task.setReturnModel(null);
            task.setMessage(null);
            // a memory answer gone since the task was built (expired, or a user's write took it) is read from
            // the net, and answers as a net answer; a memory-only read (requestFromCache) answers as a miss
            MemoryModel memory = step == TaskTypeEnum.getMemory ? memoryCache.get(task.getMapKey()) : null;
            // Example: with order [getMemory, getNet] and an empty memory slot, both steps fetch
            // from the net; with cacheOnly, the memory step answers RESULT_FAILED instead.
            boolean net = step == TaskTypeEnum.getNet
                    || step == TaskTypeEnum.getMemory && memory == null && !task.getRequestOptions().isCacheOnly();
            try {
                if (net) {
                    task.setNetRequest(true);
                    runNet(task, cache);
                } else {
                    if (step == TaskTypeEnum.getMemory) {
                        task.setReturnModel(memory != null ? memory.getMemoryModel() : null);
                    } else if (cache != null) {
                        cache.readCache(task);
                    }
                    // A local step succeeds only if it produced a model, so a db step without a
                    // store callback reports RESULT_FAILED.
                    task.setResult(task.getReturnModel() != null ? RESULT_OK : RESULT_FAILED);
                }
            } catch (RuntimeException e) {
                // A step that throws is marked failed, and the loop goes on to the next step
                // instead of ending the task.
                Log.e(TAG, step + " step failed for " + task.getMapKey(), e);
                task.setResult(RESULT_FAILED);
            }
            // A memory step served from the net is reported as getNet, which matches the net flag
            // deliver uses to choose the result handler.
            task.setReturnInfo(new ReturnInfo(net ? TaskTypeEnum.getNet : step, task.getResult()));
            boolean more = i < order.size() - 1;
            // Tells the callback whether more steps follow this one.
            task.setTaskRun(more);
            deliver(task, callback, net, more);
        }
    }

    private void runNet(TaskModel task, RequestCallback cache) {
        RequestConfig config = task.getRequestOptions();
        RequestModel model = task.getRequestModel();
        // A config base URL replaces the model's for the request itself, but not for the map key.
        String baseUrl = config.getBaseUrl() != null ? config.getBaseUrl() : model.getRequestBaseUrl();
        String url = MapParser.buildBaseUrl(baseUrl, model.getRequestPath());
        Map<String, String> params = MapParser.buildParams(model);
        // The scheme of the final URL decides the method, overwriting whatever the caller set.
        config.setHttpMethod(url.startsWith("https:") ? HttpMethodEnum.HTTPS : HttpMethodEnum.HTTP);
        JsonFetcher fetcher = createFetcher();
        String body = null;
        // With retry on, a second attempt runs only when the first returned null; any body, even
        // an error answer, is not retried.
        int attempts = config.isRetry() ? 2 : 1;
        for (int a = 0; a < attempts && body == null; a++) {
            // Reset before each attempt so a flag left from an earlier attempt or task does not
            // carry over.
            config.setTimedOut(false);
            body = fetch(fetcher, config.getHttpType(), url, params, task);
        }
        Logger.debug(TAG, task.getRequestUrl() + " -> " + body);
        // The task counts as failed until the answer says otherwise: no body, a body that is not
        // JSON, or JSON without "result" all leave RESULT_FAILED.
        task.setResult(RESULT_FAILED);
        if (body != null) {
            try {
                JSONObject json = JSON.parseObject(body);
                if (json.getString("result") != null) {
                    task.setResult(json.getString("result"));
                }
                task.setMessage(json.getString("message"));
                // With parse off, or "data" absent or null, the model stays null, so even a "200"
                // answer is neither cached nor stored and goes to onRequestFailed.
                if (config.isParse() && json.get("data") != null) {
                    task.setReturnModel(parseData(json, config));
                }
            } catch (Exception e) {
                Logger.error(TAG, "cannot read the answer of " + task.getRequestUrl() + ": " + e);
            }
        }
        // Only a request that carries a "guid" parameter counts as a user's write; cached entries
        // with their own expiry time survive the clearing.
        if (RESULT_OK.equals(task.getResult()) && params.containsKey("guid")
                && (!config.isCacheEnabled() || config.getReturnModelClass() == null || config.getHttpType() != HttpTypeEnum.get)) {
            // a user's write (a post, a request whose answer is not kept, or one that reads nothing
            // from it, such as a delete sent as a GET) may change what a read with parameters showed
            memoryCache.removeUntimedQueries();
        }
        if (RESULT_OK.equals(task.getResult()) && task.getReturnModel() != null) {
            // Stored under the task's map key; for example, an expiry of 60 keeps the entry for 60
            // 000 ms from now, while 0 keeps it untimed.
            if (config.isCacheEnabled()) {
                memoryCache.put(task.getMapKey(), task.getReturnModel(), config.getCacheExpireSeconds());
            }
            if (cache != null) {
                try {
                    // A failing store write is logged and swallowed, so this step's callbacks
                    // still run.
                    cache.writeCache(task);
                } catch (RuntimeException e) {
                    Log.e(TAG, "writing the store failed for " + task.getRequestUrl(), e);
                }
            }
        } else if (cache != null) {
            cache.onRequestFailed(task);
        }
    }

    private String fetch(JsonFetcher fetcher, HttpTypeEnum type, String url, Map<String, String> params, TaskModel task) {
        // A GET sends the parameters as a query and records that full URL; other types send them
        // as form pairs to the bare URL.
        if (type == HttpTypeEnum.get) {
            task.setRequestUrl(MapParser.appendQuery(url, params));
            return fetcher.get(task.getRequestUrl(), task);
        }
        task.setRequestUrl(url);
        List<BasicNameValuePair> texts = new ArrayList<BasicNameValuePair>();
        List<BasicNameValuePair> files = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // For an upload, a value naming an existing file goes as a file part and every other
            // value as text; an empty value is never treated as a file.
            boolean isFile = type == HttpTypeEnum.upload && e.getValue().length() > 0 && new File(e.getValue()).isFile();
            (isFile ? files : texts).add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return type == HttpTypeEnum.upload ? fetcher.post(url, files, texts, task) : fetcher.post(url, texts, task);
    }

    private static Object parseData(JSONObject json, RequestConfig config) {
        Class<?> cls = config.getReturnModelClass();
        String data = json.getString("data");
        // For a list, a class gives a typed list, and without one the raw JSON array is returned.
        if (config.getReturnDataClassType() == ReturnDataClassTypeEnum.list) {
            return cls != null ? JSON.parseArray(data, cls) : json.getJSONArray("data");
        }
        if (cls != null) {
            return JSON.parseObject(data, cls);
        }
        // With no class, generic returns the raw "data" value and object returns null, which
        // leaves the task without a model.
        return config.getReturnDataClassType() == ReturnDataClassTypeEnum.generic ? json.get("data") : null;
    }

    /**
     * Hands the task to the result handler (network steps) and the callback, on the main thread.
     * When more steps follow, waits until they have run, so
     * the next step does not change the task under them.
     */
    private void deliver(final TaskModel task, final ResponseCallback callback, boolean netStep, boolean wait) {
        final RequestConfig config = task.getRequestOptions();
        // The config's result handler sees only network answers, and it is called before the
        // caller's callback.
        final ResponseCallback handler = netStep ? config.getResultHandler() : null;
        // Turning needsCallback off drops the caller's callback but keeps the result handler.
        final ResponseCallback target = config.isNeedsCallback() ? callback : null;
        // With nobody to tell, nothing is posted and nothing waits.
        if (handler == null && target == null) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    for (ResponseCallback c : new ResponseCallback[]{handler, target}) {
                        if (c == null) {
                            continue;
                        }
                        try {
                            // Each callback is guarded separately, so one that throws does not
                            // stop the other.
                            c.onTaskFinished(task);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "callback failed for " + task.getRequestUrl(), e);
                        }
                    }
                } finally {
                    // Counted down in finally, so the waiting worker is released even when a
                    // callback throws an Error.
                    done.countDown();
                }
            }
        };
        // Already on the main thread (a non-async task started there), the callbacks run directly
        // and finish before the next step without any latch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
            return;
        }
        mainHandler.post(call);
        // Only a worker with more steps waits; after the last step it posts and returns, and
        // callbacks may read the task after the worker is done.
        if (wait) {
            try {
                done.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait and is restored, and the next step may then start
                // while the callbacks still read the task.
                Thread.currentThread().interrupt();
            }
        }
    }
}
