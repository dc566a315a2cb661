/*
 * Starts requests asynchronously and delivers their results to a ResponseCallback. sendRequest
 * builds an Observable that runs NetEngine.execute on the io scheduler and derives a request key
 * from the params. It registers that key in a shared map, so a second identical request is refused
 * unless the config allows several. The key is removed when the engine returns a bean, using the
 * bean's map key, or on failure, using the config's tag. The config also chooses the thread that
 * receives the result.
 */
package com.evrefen.netlib;

import android.text.TextUtils;

import com.evrefen.netlib.core.ResponseCallback;
import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.net.impl.ResultObserver;
import com.evrefen.netlib.param.request.RequestConfig;
import com.evrefen.netlib.param.response.ResponseBean;
import com.evrefen.netlib.util.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络访问调度中心
 */
public class RequestDispatcher {
    /**
     * 当前的请求任务队列
     */
    private static Map<String, Observable> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 请求结束之后调用此方法，将请求移出队列
     */
    static void cancelRequest(String key) {
        // Called from the io thread when the engine returns, while registration happens on the
        // sending thread; the map is a ConcurrentHashMap, which allows this.
        removePending(key);
    }

    /**
     * 准备好请求的key值
     */
    private static String prepareRequestKey(RequestConfig config) {
        String mapKey = "";
        if (config != null && config.getParams() != null) {
            // Besides building the key, this replaces the config's query params with those built
            // from its params, which the later stages send and sign. With a null config or null
            // params the key is "".
            config.setQueryParams(MapUtils.toParamMap(config.getParams()));
            mapKey = MapUtils.joinValues(config.getQueryParams());
        }
        return mapKey;
    }

    /**
     * 生成唯一的请求key值
     */
    private static String generateUniqueKey(RequestConfig config) {
        String key = "";
        if (config != null) {
            // Example: tag "t", clock 1000 and params {a=1} start the key as "t1000{a=1}". Each
            // loop appends another random number from 0 to 9999, so a clash makes the key longer
            // rather than replacing the suffix.
            key = config.getTag() + System.currentTimeMillis() + String.valueOf(config.getParams());
        }
        do {
            key += new Random().nextInt(10000);
        } while (pendingRequests.containsKey(key));
        return key;
    }

    /**
     * 注册请求
     *
     * @return 注册结果，false代表注册失败
     */
    private static boolean registerRequest(RequestConfig config, Observable observable) {
        boolean result = true;
        // Returns false only when the key is already pending and the config does not allow several
        // requests; otherwise the new tag replaces the config's key so that later removal finds
        // it.
        if (pendingRequests.containsKey(config.getTag())) {
            if (config.isCanManyRequest()) {
                config.setTag(generateUniqueKey(config));//多个此种请求，为保证队列唯一性，重新设置key值
                pendingRequests.put(config.getTag(), observable);
            } else {
                result = false;
            }
        } else {
            pendingRequests.put(config.getTag(), observable);
        }
        return result;
    }

    //按配置选择接收结果所在的线程，未知取值在主线程接收
    private static Observable<ResponseBean> applyScheduler(RequestConfig config, Observable<ResponseBean> observable) {
        Observable result = null;
        switch (config.getRetryCount()) {
            case 0:
            default:
                result = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                break;
            case 1:
                result = observable.observeOn(io.reactivex.schedulers.Schedulers.io());
                break;
            case 2:
                result = observable.observeOn(io.reactivex.schedulers.Schedulers.newThread());
                break;
            case 3:
                result = observable.observeOn(io.reactivex.schedulers.Schedulers.computation());
                break;
        }
        return result;
    }


    private static void removePending(String key) {
        // ConcurrentHashMap throws on a null key, so a null key must return before containsKey is
        // called.
        if (key == null) {
            return;
        }
        if (pendingRequests.size() > 0 && pendingRequests.containsKey(key)) {
            pendingRequests.remove(key);
        }
    }

    /**
     * 只作触发操作，数据结果由callback回调
     */
    public static Observable sendRequest(final RequestConfig config, final ResponseCallback callback) {
        // Returns null for a null config, so callers must handle a null result.
        if (config == null) {
            return null;
        }

        //同一个界面同一个请求防止发生多次调用
        Observable<ResponseBean> observable = Observable.create(new ObservableOnSubscribe<ResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseBean> e) throws OperationFailedException, IOException {
                //网络请求只允许在子线程获取
                ResponseBean responseBean = NetEngine.getInstance().execute(config);
                if (responseBean != null) {
                    // Frees the key on success so the same request can be sent again.
                    RequestDispatcher.cancelRequest(responseBean.getMapKey());
                }
                if (responseBean == null) {
                    e.onError(new OperationFailedException("-5", "responseBean为空"));
                    e.onComplete();
                    return;
                }
                e.onNext(responseBean);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());

        // Must run before registerRequest, because registration keys on this tag.
        config.setTag(prepareRequestKey(config));//最终，必须生成key值，当前key值，是为了访问完成之后移除队列中

        if (!registerRequest(config, observable)) {
            // The returned Observable is not subscribed here, so nothing is sent and the callback
            // is never called.
            return observable;//当前同一个地址的请求，不允许多次调用，且当前地址已经有访问
        }

        // The config's retry count value decides where the callbacks run; subscribeOn above still
        // runs the request itself on io.
        observable = applyScheduler(config, observable);

        observable.subscribe(new ResultObserver<ResponseBean>() {

            @Override
            protected void onSuccess(ResponseBean value) {
                if (callback != null) {
                    //数据全为空，回调出错
                    if (value.getDataEntity() != null) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailure(new Throwable("data parse failed or empty data!"), value);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                // Frees the key here, because the removal on the success path did not run.
                RequestDispatcher.cancelRequest(config.getTag());
                if (callback != null) {
                    callback.onFailure(throwable, null);
                }
            }
        });
        return observable;
    }

}
