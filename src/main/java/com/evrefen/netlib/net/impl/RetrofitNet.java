/*
 * Sends requests with Retrofit over OkHttp and returns the response body as a string.
 * createService builds the Retrofit service from the config, with timeouts, body logging in debug
 * mode, and a hostname verifier for https addresses. When the config's show-loading flag is set, a
 * new service is built for each request; otherwise one static service is built on first use and
 * shared by all later requests.
 */
package com.evrefen.netlib.net.impl;

import com.evrefen.netlib.NetConfig;
import com.evrefen.netlib.exception.OperationFailedException;
import com.evrefen.netlib.net.AbsNet;
import com.evrefen.netlib.converter.json.JsonConverterFactory;
import com.evrefen.netlib.param.request.RequestConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * desc : 使用retrofit发送get与post请求，并取得返回的字符串数据
 */

public class RetrofitNet extends AbsNet {
    /**
     * Built from the first config that arrives without the show-loading flag; the timeouts and
     * base URL of later configs do not change it.
     */
    private static RetrofitService cachedService;

    /**
     * 生成retrofit网络请求服务
     */
    private RetrofitService createService(final RequestConfig config) {
        // getTimeout gives the connect timeout and getCacheTime the read timeout, both in
        // milliseconds; 0 means NetConfig's default is used.
        int connectTimeout = config.getTimeout();
        int readTimeout = config.getCacheTime();

        if (connectTimeout == 0) {
            connectTimeout = NetConfig.getDefaultConnectTimeout();
        }
        if (readTimeout == 0) {
            readTimeout = NetConfig.getDefaultReadTimeout();
        }

        //为true时每次新建service，否则复用已缓存的service
        if (config.isShowLoading()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);

            // Body-level logging of requests and responses is added only in debug mode.
            if (NetConfig.isDebugMode()) {
                builder.addInterceptor(loggingInterceptor);
            }
            // Any map key containing "https" gets a verifier that delegates to the platform's
            // default HttpsURLConnection hostname verifier.
            if (config.getMapKey().contains("https")) {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            OkHttpClient baseClient = builder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

            // The map key becomes the Retrofit base URL, and Retrofit rejects a base URL that does
            // not end in "/".
            Retrofit retrofit = retrofitBuilder.client(baseClient)
                    .baseUrl(config.getMapKey())
                    .addConverterFactory(new JsonConverterFactory())
                    .build();
            return retrofit.create(RetrofitService.class);
        }
        if (cachedService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            if (NetConfig.isDebugMode()) {
                builder.addInterceptor(loggingInterceptor);
            }
            if (config.getMapKey().contains("https")) {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            OkHttpClient baseClient = builder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

            Retrofit retrofit = retrofitBuilder.client(baseClient)
                    .baseUrl(config.getMapKey())
                    .addConverterFactory(new JsonConverterFactory())
                    .build();
            cachedService = retrofit.create(RetrofitService.class);
        }
        return cachedService;
    }

    @Override
    protected String doGet(RequestConfig config) throws OperationFailedException, IOException {
        RetrofitService retrofitService = createService(config);
        if (retrofitService == null) {
            throw new OperationFailedException("-4", "retrofitService is null");
        }
        // The full address, map key plus request path, is passed as an encoded path so its slashes
        // are kept; the call blocks until the response arrives.
        Call<String> call = retrofitService.getRequest(config.getMapKey() + config.getRequestPath(),
                config.getQueryParams(), config.getBodyParams());
        // Retrofit's body() is null for a non-2xx status, so such responses return null here.
        return call.execute().body();
    }

    @Override
    protected String doPost(RequestConfig config) throws OperationFailedException, IOException {
        RetrofitService retrofitService = createService(config);
        if (retrofitService == null) {
            throw new OperationFailedException("-4", "retrofitService is null");
        }
        Call<String> call = retrofitService.postRequest(config.getMapKey() + config.getRequestPath(),
                config.getQueryParams(), config.getBodyParams());
        return call.execute().body();
    }

}
