/*
 * Lazily created singleton that submits each request to a fixed pool of 10 threads. getInstance
 * uses double-checked locking on the class with a volatile field. It creates the executors before
 * the instance is published, so dispatch finds the pool ready when reached through getInstance.
 */
package com.sina.game.apppromoterlib.net.request;

import com.sina.game.apppromoterlib.net.response.ResponseOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {
	private static ExecutorService singleExecutor, threadPool;
	private static volatile RequestDispatcher instance;

	private RequestDispatcher() {

	}

	public static RequestDispatcher getInstance() {
		if (instance == null) {
			synchronized (RequestDispatcher.class) {
				if (instance == null) {
					initExecutors();
					instance = new RequestDispatcher();
				}
			}
		}
		return instance;
	}

	private static void initExecutors() {

		singleExecutor = Executors.newSingleThreadExecutor();
		// Up to 10 requests run at once, and further submissions wait in the pool's queue.
		threadPool = Executors.newFixedThreadPool(10);
	}

	private Runnable createRunnable(RequestOptions requestOptions,
			ResponseOptions responseOptions) {

		return new NetRequestRunnable(requestOptions, responseOptions);
	}

	public void dispatch(RequestOptions requestOptions,
			ResponseOptions responseOptions) {

		Runnable target = createRunnable(requestOptions, responseOptions);
		if (threadPool != null) {
		threadPool.submit(target);
		}

	}

}
