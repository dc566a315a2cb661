package com.sina.sina973.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat client checks, through the WeChat open SDK.
 */
public class WeChatUtils {

    public static boolean isWeChatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api != null && api.isWXAppInstalled();
    }
}
