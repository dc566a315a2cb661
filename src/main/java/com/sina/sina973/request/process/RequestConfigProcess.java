/*
 * Supplies the app configuration model and keeps a local copy of it. loadConfig tries three
 * sources in order: the memory cache entry keyed by the config request's built URL, the first
 * ConfigModel in the config db4o database, then the bundled config_local.txt asset, moving on
 * whenever a source gives null or throws. requestConfig fetches the config from the network, and
 * its request callback clears the config database and saves the returned model there for
 * loadConfigFromDb to read.
 */
package com.sina.sina973.request.process;

import com.alibaba.fastjson.JSON;
import com.db4o.query.Predicate;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.net.util.UrlTextLoader;
import com.sina.engine.base.net.cache.MemoryCache;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.requestmodel.ConfigRequestModel;
import com.sina.sina973.returnmodel.ConfigModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestConfigProcess {
	/**
	 * Returns null only if all three sources fail. Example: a cache entry whose memory model is
	 * not a ConfigModel makes the cast throw, the catch sets null, and the database is tried next.
	 */
	public static ConfigModel loadConfig() {
		ConfigModel returnModel = null;
		try {
			ConfigRequestModel requestModel = RequestModelFactory.buildConfigRequest();
			String realUrl = MapParser.buildUrl(requestModel);
			MemoryCache cache = AppContext.getInstance().getCacheManager().memoryCache;
			if (cache.get(realUrl)!=null) {
				returnModel = (ConfigModel) cache.get(realUrl).getMemoryModel();
			}
		} catch (Exception e) {
			returnModel = null;
		}
		if (returnModel==null) {
			try {
				returnModel = loadConfigFromDb();
			} catch (Exception e) {
				returnModel = null;
			}
		}
		if (returnModel==null) {
			try {
				returnModel = loadConfigFromAssets();
			} catch (Exception e) {
				returnModel = null;
			}
		}
		return returnModel;
	}

	public static void saveConfig(Object o) {
		try {
			ConfigModel model = (ConfigModel) o;
			Db4oHelper db = new Db4oHelper(DBConstant.CONFIG_NAME.getPath());
			db.open();

			// This predicate rejects every stored ConfigModel.
			Predicate<ConfigModel> predic = new Predicate<ConfigModel>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(ConfigModel mo) {
					return false;
				}
			};
			db.saveOrUpdate(model, predic, ConfigModel.class.getName());
			db.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the first stored ConfigModel; an empty database or any exception gives null.
	 */
	public static ConfigModel loadConfigFromDb() {
		ConfigModel configModel = null;
		try {
			Db4oHelper db = new Db4oHelper(DBConstant.CONFIG_NAME.getPath());
			db.open();
			Predicate<ConfigModel> predic = new Predicate<ConfigModel>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(ConfigModel model) {
					return true;
				}
			};
			List<ConfigModel> cmList = db.query(predic);
			if (cmList.size() > 0) {
				configModel = cmList.get(0);
			}
			db.close();
		} catch (Exception e) {
		}
		return configModel;

	}

	/**
	 * Only the "data" object is parsed, with fastjson; a missing or null "data" key gives null,
	 * and a JSONException is printed and also gives null.
	 */
	public static ConfigModel loadConfigFromAssets() {
		ConfigModel configModel = null;
		String configUrl = "file:///android_asset/config_local.txt";

		String result = UrlTextLoader.load(configUrl, null);
		JSONObject json;
		try {
			json = new JSONObject(result);
			if (!json.isNull("data")) {
				result = json.getJSONObject("data").toString();
				configModel = JSON.parseObject(result, ConfigModel.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return configModel;
	}

	/**
	 * The caller's ResponseCallback and configHttpCallback both go to the dispatcher; cache use
	 * and caching are on, the count limit is ApiUrls.noLimit, and the body is read as one
	 * ConfigModel.
	 */
	public static void requestConfig(ResponseCallback requestResultCallback) {
		ConfigRequestModel requestModel = RequestModelFactory.buildConfigRequest();
		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setShowLoading(true);
		config.setUseCache(true);
		config.setCacheable(true);
		config.setMaxCount(ApiUrls.noLimit);
		// 设置为object类型
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(ConfigModel.class);
		RequestCallback configHttpCallback = new RequestCallback() {
			@Override
			public void handleTask(TaskModel taskModel) {

			}

			@Override
			public void handleReturnData(TaskModel taskModel) {
				// The clear runs on a separate helper for the same path before saveConfig opens
				// its own.
				new Db4oHelper(DBConstant.CONFIG_NAME.getPath()).clear();
				saveConfig(taskModel.getReturnModel());
			}
		};

		RequestDispatcher.request(true, 2, requestModel, config, requestResultCallback, configHttpCallback);
	}
}
