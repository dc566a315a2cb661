/*
 * Sends one promotion request: it records the key and id in AppConfig, builds the request model
 * and dispatches a signed request whose callback runs off the UI thread.
 */
package com.sina.game.apppromoterlib.bussiness;

import android.content.Context;

import com.sina.game.apppromoterlib.bussiness.request.GamePromoteRequestModel;
import com.sina.game.apppromoterlib.info.AppConfig;
import com.sina.game.apppromoterlib.net.request.RequestDispatcher;
import com.sina.game.apppromoterlib.net.request.RequestOptions;
import com.sina.game.apppromoterlib.net.request.ResponseType;
import com.sina.game.apppromoterlib.net.response.IDataRequestCallback;
import com.sina.game.apppromoterlib.net.response.ResponseOptions;
import com.sina.game.apppromoterlib.util.TaskExecutor;

public class PromoteGame {

	/**
	 * 发送推广请求
	 */
	public static void promote(Context context, String appKey, String appId, PromoteParam param, IDataRequestCallback callback) {

		TaskExecutor.getInstance().init(context);
		AppConfig.getInstance(context).setAppSecret(appId);
		// Must run before the model is built, because getPromoteRequestModel reads the app key
		// from AppConfig.
		AppConfig.getInstance(context).setAppKey(appKey);

		RequestOptions options = new RequestOptions();

		GamePromoteRequestModel requestData = MakeRequestModel.getPromoteRequestModel(context, param);

        // The base address can be overridden by the sina973.server system property, which must end
        // in a slash because the path is appended directly.
        String url = System.getProperty("sina973.server", "https://v3.promoter.example/") + "api/cpa/channel/download";

        options.setUrl(url).setResponseType(ResponseType.EMPTY).setTransport(requestData).setShouldCache(true).setTag(appId);

		ResponseOptions responseOptions = new ResponseOptions();
		responseOptions.setRunOnUIThread(false).setCallback(callback);

		RequestDispatcher.getInstance().dispatch(options, responseOptions);

	}

}
