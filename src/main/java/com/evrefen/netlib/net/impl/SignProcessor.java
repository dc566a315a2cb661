/*
 * Intercepts each request to add the common query params from NetConfig, then adds a "sign" body
 * param computed over them. The same config is changed in place and returned.
 */
package com.evrefen.netlib.net.impl;

import android.text.TextUtils;
import android.util.Log;

import com.evrefen.netlib.NetConfig;
import com.evrefen.netlib.core.RequestInterceptor;
import com.evrefen.netlib.param.request.RequestConfig;
import com.sina.ep.EpUtils;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.config.EngineConfig;
import com.sina.engine.base.log.EngineLogger;
import com.sina.engine.base.net.util.HashUtils;

import java.util.LinkedHashMap;

/**
 * desc : 签名处理器，添加公共参数并计算签名
 */

public class SignProcessor implements RequestInterceptor {

    @Override
    public RequestConfig intercept(RequestConfig newConfig) {
        // Order matters: the sign covers the query params, so the common params must be merged
        // first.
        addBaseParams(newConfig);
        addSign(newConfig);
        return newConfig;
    }

    private void addBaseParams(RequestConfig config) {
        LinkedHashMap<String, Object> baseParams = NetConfig.buildCommonParams();
        LinkedHashMap<String, Object> oldParams = config.getQueryParams();
        if (oldParams == null) {
            oldParams = new LinkedHashMap<>();
        }
        // Common params overwrite caller values that share a key, but in a LinkedHashMap those
        // keys keep their first position, which sets their place in the sign string. Example:
        // caller params {platform=x, a=1} become {platform=android, a=1, timestamp=...}.
        oldParams.putAll(baseParams);
        config.setQueryParams(oldParams);
    }

    private void addSign(RequestConfig config) {
        EngineConfig appConfig = AppContext.getInstance().getConfig();
        String strToSign = NetConfig.buildSignSource(AppContext.getInstance().getContext(), config.getQueryParams());
        String sign = "";
        if (appConfig.useEpSign()) {
            try {
                sign = EpUtils.getEpStr(AppContext.getInstance().getContext(), strToSign);
            } catch (Exception e) {
                Log.e("getSign", "Exception "+e.toString());
                e.printStackTrace();
                // The exception propagates out of the interceptor; inside the dispatcher's
                // Observable it reaches onError and then the callback's onFailure.
                throw new IllegalStateException("getSign failed", e);
            }
        } else {
            String secretKey = appConfig.getSignKey();
            EngineLogger.debug("requestData", "sign =" + strToSign);
            // Without a key, the hash covers only the joined values and the package name.
            if (!TextUtils.isEmpty(secretKey)) {
                strToSign += secretKey;
            }
            sign = HashUtils.hash(strToSign);
        }

        LinkedHashMap<String, Object> signParams = config.getBodyParams();
        if (signParams == null) {
            signParams = new LinkedHashMap<>();
        }
        signParams.put("sign", sign);
        // "sign" is added to the caller's body params, which keep their values.
        config.setBodyParams(signParams);
    }
}
