/*
 * Builds a TaskModel for each request and runs it through the app-wide request manager from
 * AppContext. buildTask chooses where the data comes from (memory, the database or the network)
 * using the refresh flag, a memory-cache lookup by map key, the page number and, for pages other
 * than 1, connectivity. The public entry points differ only in the page they pass, in whether they
 * first attach the banned-status result handler, and in whether the map key gets a suffix.
 */
package com.sina.sina973.request.process;

import android.text.TextUtils;
import android.util.Log;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.enums.TaskTypeEnum;
import com.sina.engine.base.request.model.MemoryModel;
import com.sina.engine.base.request.model.RequestModel;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.usercredit.BannedStatusHandler;
import com.sina.sina973.utils.NetworkUtils;
import com.sina.sina973.utils.ReflectUtils;

public class RequestDispatcher {

	/**
	 * Shorthand for buildTask with no key suffix, so the memory lookup uses the plain map key.
	 */
	private static TaskModel buildTask(boolean isNeedRefresh, int process,
			RequestModel model, RequestConfig config) {
		return buildTask(isNeedRefresh, process, model, config, null);
	}

	/**
	 * Each call adds exactly one task order. Cases: refresh gives getNet; no refresh with a memory
	 * hit gives getMemory; a miss on page 1 gives getDb with auto-refresh set; a miss on any other
	 * page gives getNet when connected and getDb when offline.
	 */
	private static TaskModel buildTask(boolean isNeedRefresh, int process,
			RequestModel model, RequestConfig config, String extraKey) {

		TaskModel taskModel = new TaskModel(config, model);
		String mapKey = AppContext.getInstance().getRequestManager().getMapKey(taskModel);
		// Must be set before the memory lookup below, which reads the key back through getMapKey.
		taskModel.setMapKey(mapKey);
		taskModel.setIsRefresh(isNeedRefresh);// 是否刷新页面
		taskModel.setPage(process); // 进程

		if (isNeedRefresh) {// 刷新请求
			taskModel.addTaskOrder(TaskTypeEnum.getNet);
			taskModel.setNetRequest(true);
		} else {// 非刷新请求
			// A non-empty extraKey is appended for the lookup only, so key K with suffix "_2"
			// looks up "K_2", while the task's own map key stays unsuffixed here.
			Object object = AppContext.getInstance().getRequestManager().memoryCache.get(
					TextUtils.isEmpty(extraKey) ? taskModel.getMapKey() : taskModel.getMapKey() + extraKey);
			if (object != null) {// 内存中取
				taskModel.addTaskOrder(TaskTypeEnum.getMemory);
				taskModel.setNetRequest(false);
			} else {
				// Page 1 reads the database on a miss without checking connectivity, and is the
				// only case marked for auto-refresh.
				if (process == 1) {// 首页数据
					taskModel.addTaskOrder(TaskTypeEnum.getDb);
					taskModel.setIsAuToRefresh(true);
					taskModel.setNetRequest(false);
				} else {
					if (NetworkUtils.isNetworkConnected(AppContext.getInstance()
							.getContext())) {// 非首页数据:网络是否连网
						taskModel.addTaskOrder(TaskTypeEnum.getNet);
						taskModel.setNetRequest(true);
					} else {
						taskModel.addTaskOrder(TaskTypeEnum.getDb);
						taskModel.setNetRequest(false);
					}
				}
			}
		}
		return taskModel;
	}

	/**
	 * 从内存中获取请求 model 对应的数据
	 * @param model 网络请求 对应model
	 * @param <T>   实际加载返回 对象
	 * @return      请求参数在内存中 对应的 数据
	 */
	public static <T> T getCachedData(RequestModel model) {
		T result = null;
		try {
			// The key comes from MapParser.createMapKey on the model, not from the request
			// manager's task key, and never has a suffix. A miss or any exception returns null.
			String mapKey = MapParser.createMapKey(model);
			MemoryModel memoryModel = AppContext.getInstance().getRequestManager().memoryCache
					.get(mapKey);
			if (memoryModel == null) {
				result = null;
			} else {
				// The cast is unchecked, so a wrong T fails with ClassCastException at the
				// caller's assignment, not inside this try block.
				result = (T) memoryModel.getMemoryModel();
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static void requestFromCache(RequestModel model, ResponseCallback callback){
		AppContext.getInstance().getRequestManager().requestFromCache(model, callback);
	}

	/**
	 * 刷新时直接从网络获取；否则先读内存，内存没有再按页码和网络状态选择数据库或网络。
	 */
	public static void requestData(boolean isNeedRefresh,
			int process, RequestModel model, RequestConfig config,
			ResponseCallback callBack, RequestCallback requestCallback) {
		// The handler goes onto config before the task is created from it.
		applyUserCredit(config, model);
		TaskModel task = buildTask(isNeedRefresh, process, model, config);
		AppContext.getInstance().getRequestManager().executeTask(task, callBack, requestCallback);
	}

	/** The same as requestData; callers use these names for it. */
	public static void request(boolean isNeedRefresh, int process, RequestModel model, RequestConfig config,
			ResponseCallback callBack, RequestCallback requestCallback) {
		requestData(isNeedRefresh, process, model, config, callBack, requestCallback);
	}

	public static void dispatch(boolean isNeedRefresh, int process, RequestModel model, RequestConfig config,
			ResponseCallback callBack, RequestCallback requestCallback) {
		requestData(isNeedRefresh, process, model, config, callBack, requestCallback);
	}

	public static void sendRequest(boolean isNeedRefresh, int process, RequestModel model, RequestConfig config,
			ResponseCallback callBack, RequestCallback requestCallback) {
		requestData(isNeedRefresh, process, model, config, callBack, requestCallback);
	}

	public static void requestWithKeySuffix(boolean isNeedRefresh,
						 int process, RequestModel model, RequestConfig config,
						 ResponseCallback callBack, RequestCallback requestCallback,
						 String extraKey) {
		// Unlike requestData, this path skips applyUserCredit, so no BannedStatusHandler is
		// attached here.
		TaskModel task = buildTask(isNeedRefresh, process, model, config, extraKey);
		if (!TextUtils.isEmpty(extraKey)) {
			// The memory check in buildTask already ran with the suffixed key, and the task now
			// uses it too. A null or empty extraKey keeps the plain key.
			String newKey = task.getMapKey() + extraKey;
			Log.d("FPF", "requestData  mapKey: " + newKey);
			task.setMapKey(newKey);
		}
		AppContext.getInstance().getRequestManager().executeTask(task, callBack, requestCallback);
	}

	/**
	 * 以最大页码构建任务并执行请求。
	 */
	public static void requestLatest(boolean refreshByInterval,
			RequestModel model, RequestConfig config,
			ResponseCallback responseCallback, RequestCallback requestCallback) {
		applyUserCredit(config, model);
		// Page Integer.MAX_VALUE never equals 1, so without refresh a memory miss goes to the
		// network when connected and to the database otherwise.
		TaskModel taskModel = buildTask(refreshByInterval, Integer.MAX_VALUE, model, config);
		AppContext.getInstance().getRequestManager().executeTask(taskModel, responseCallback, requestCallback);
	}

	/** The same as requestLatest; callers use these names for it. */
	public static void request(boolean refreshByInterval, RequestModel model, RequestConfig config,
			ResponseCallback responseCallback, RequestCallback requestCallback) {
		requestLatest(refreshByInterval, model, config, responseCallback, requestCallback);
	}

	public static void loadRequest(boolean refreshByInterval, RequestModel model, RequestConfig config,
			ResponseCallback responseCallback, RequestCallback requestCallback) {
		requestLatest(refreshByInterval, model, config, responseCallback, requestCallback);
	}

	private static RequestConfig applyUserCredit(RequestConfig config, RequestModel model){
		// A handler is set only when config is non-null and ReflectUtils.hasGuid reports a guid on
		// the model. Otherwise config is left unchanged.
		if (config != null && ReflectUtils.hasGuid(model)){
			config.setResultHandler(new BannedStatusHandler());
		}
		return config;
	}
}
