package com.sina.game.apppromoterlib.net.task;

import com.sina.game.apppromoterlib.net.request.RequestOptions;
import com.sina.game.apppromoterlib.net.response.ResponseOptions;
import com.sina.game.apppromoterlib.net.response.ResponseResult;
import com.sina.game.apppromoterlib.util.TaskExecutor;

/**
 * 
 * Base class for request tasks: prepares the request, parses the response and hands the result
 * to the callback, either directly or posted through {@link TaskExecutor}.
 * 
 */

public abstract class RequestTask {

	protected RequestOptions request;

	protected ResponseOptions options;

	protected ResponseResult result;

	public RequestTask(RequestOptions request, ResponseOptions options) {
		super();
		this.request = request;
		this.options = options;
	}

	/**
	 * prepareRequest must finish before parseResponse, which reads what it stored. result is
	 * assigned before any callback is posted, so CallbackRunner sees it.
	 */
	public void execute() {
		prepareRequest();

		result = parseResponse();

		// Without a callback the result is computed and then dropped.
		if (null != options.getCallback()) {
			if (options.isRunOnUIThread()) {
				CallbackRunner cb = new CallbackRunner(this);
				TaskExecutor.getInstance().post(cb);
			} else {
				options.getCallback().callbak(result);
			}
		}
	}

	protected abstract void prepareRequest();

	protected abstract ResponseResult parseResponse();

}
