/*
 * Wraps a request/response options pair so an executor thread can run it. Each run builds a new
 * JsonResponseTask from both and calls its execute.
 */
package com.sina.game.apppromoterlib.net.request;

import com.sina.game.apppromoterlib.net.response.ResponseOptions;

import com.sina.game.apppromoterlib.net.task.JsonResponseTask;

public class NetRequestRunnable implements Runnable {

	private RequestOptions mRequestOptions;
	private ResponseOptions mResponseOptions;

	public NetRequestRunnable(RequestOptions requestOptions,
			ResponseOptions responseOptions) {
		this.mRequestOptions = requestOptions;
		this.mResponseOptions = responseOptions;
	}

	@Override
	public void run() {
		new JsonResponseTask(mRequestOptions, mResponseOptions).execute();

	}

}
