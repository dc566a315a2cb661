/*
 * Holds the network layer's shared settings and helpers: fixed default timeouts, a debug flag,
 * lazily created shared instances of the transport, JSON parser and sign interceptor, and a clock
 * offset. The sign interceptor calls buildCommonParams to add the common query params and then
 * buildSignSource to build the string it signs, so the key order of the first sets the value order
 * of the second. The JSON parser feeds the offset through addTimeOffset after each response, and
 * buildCommonParams reads it back when it builds the timestamp param.
 */
package com.evrefen.netlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evrefen.netlib.core.RawRequestClient;
import com.evrefen.netlib.core.RequestInterceptor;
import com.evrefen.netlib.core.ResponseProcessor;
import com.evrefen.netlib.net.impl.JsonResponseParser;
import com.evrefen.netlib.net.impl.RetrofitNet;
import com.evrefen.netlib.net.impl.SignProcessor;
import com.sina.engine.base.app.AppContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络模块的配置类
 */
public class NetConfig {
    /**
     * Copied once when the class loads, so later changes to AppContext.debug are not seen here.
     */
    private static boolean debugMode = AppContext.debug;

    /**
     * 默认连接时长
     */
    private static int defaultConnectTimeout = 7676;
    /**
     * 默认读取时长
     */
    private static int defaultReadTimeout = 7676;

    /**
     * Each of the three implementations below is created on the first call to its getter and then
     * shared by every later caller.
     */
    private static RawRequestClient retrofitTransport;
    private static ResponseProcessor jsonParser;
    private static RequestInterceptor signProcessor;

    //客户端与服务器的差时值，每次响应回来会自动累加
    private static long timeOffset = 0;


    /**
     * Concatenates the values of params in the map's iteration order, skipping "action" and
     * "partner_id", then appends the app package name. With a LinkedHashMap this is insertion
     * order: for example, {timestamp=123, partner_id=p, version=1.0} with package a.b gives
     * "1231.0a.b". A null value appends "null", and if the package lookup fails the name is left
     * off.
     */
    public static String buildSignSource(Context context, HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Object> next : params.entrySet()) {
            String key = next.getKey();
            Object value = next.getValue();
            if (key.equals("action") || key.equals("partner_id")) {
                continue;
            }
            sb.append(value);
        }
        try {
            sb.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 构建每个请求都带上的公共参数
     */
    public static LinkedHashMap<String, Object> buildCommonParams() {
        // The insertion order used here becomes the order of values in the sign string.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Any exception stops the filling and returns only the params put so far, which may be
        // none.
        try {
            Context context = AppContext.getInstance().getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = "";
            String versionCode = "";
            if (context != null) {
                versionName = packageInfo.versionName;
                versionCode = String.valueOf(packageInfo.versionCode);
            }
            String platform = Build.VERSION.RELEASE;
            String cid = AppContext.getInstance().getConfig().getCid();
            if (context != null) {
                cid = cid;
            } else {
                cid = "";
            }
            Long currentTime = System.currentTimeMillis();
            String timestamp;
            // Example: a clock of 1000 and an accumulated offset of 250 give the timestamp "1250".
            if (AppContext.getInstance().getConfig().isTimeSyncEnabled()) {
                timestamp = String.valueOf((currentTime + timeOffset));
            } else {
                timestamp = String.valueOf(currentTime);
            }
            String partner_id = AppContext.getInstance().getConfig().getPartnerId();
            String deviceId = AppContext.getInstance().getConfig().getDeviceId();
            String imei = AppContext.getInstance().getConfig().getImei();


            //公共参数
            params.put("timestamp", timestamp);
            params.put("version", versionName);
            params.put("version_code", versionCode);
            params.put("platform", "android");
            params.put("sys_version", platform);
            params.put("cid", cid);
            params.put("imei", imei);

            // review_state, partner_id and deviceId are added only when non-empty, whereas imei is
            // put even when it is null.
            String review_state = AppContext.getInstance().getConfig().getReviewState();
            if (review_state != null && review_state.length() > 0) {
                params.put("review_state", review_state);
            }

            if (!TextUtils.isEmpty(partner_id)) {
                params.put("partner_id", partner_id);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isTimeSyncEnabled() {
        return AppContext.getInstance().getConfig().isTimeSyncEnabled();
    }

    public static int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }

    public static int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public static RequestInterceptor getSignProcessor() {
        if (signProcessor == null) {
            signProcessor = new SignProcessor();
        }
        return signProcessor;
    }

    /**
     * 获取retrofit网络请求底层实现
     */
    public static RawRequestClient getRetrofitTransport() {
        if (retrofitTransport == null) {
            retrofitTransport = new RetrofitNet();
        }
        return retrofitTransport;
    }

    /**
     * 获取json解析底层实现
     */
    public static ResponseProcessor getJsonParser() {
        if (jsonParser == null) {
            jsonParser = new JsonResponseParser();
        }
        return jsonParser;
    }

    //增加时间偏移量
    public static void addTimeOffset(long addTime) {
        // Offsets accumulate and are never reset here: responses reporting 30 and then -10 leave
        // the offset at 20.
        timeOffset += addTime;
    }

}
