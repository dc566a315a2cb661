/*
 * Holds one request's RequestOptions and ResponseOptions so the pair can be handed around as a
 * Runnable. Each run builds a fresh RequestExecutor over them and executes it on whatever thread
 * calls run.
 */
package com.sina.game.apptracklib.net.request;

import com.sina.game.apptracklib.net.executor.RequestExecutor;
import com.sina.game.apptracklib.net.response.ResponseOptions;
import com.sina.game.apptracklib.utils.TrackLog;

/**
 * 处理一个网络请求的所有所需数据构成的Runnable
 *
 */
public class NetRequestRunnable implements Runnable {

    private RequestOptions mRequestOptions;

    private ResponseOptions mResponseOptions;

    public NetRequestRunnable(RequestOptions requestOptions, ResponseOptions responseOptions) {
        mRequestOptions = requestOptions;
        mResponseOptions = responseOptions;
    }

    @Override
    public void run() {
        TrackLog.log("execute runnable!");
        RequestExecutor requestExecutor = new RequestExecutor(mRequestOptions, mResponseOptions);
        requestExecutor.execute();
    }

}
