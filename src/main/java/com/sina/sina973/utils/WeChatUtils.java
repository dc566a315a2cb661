package com.sina.sina973.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {

    /**
     * Whether the WeChat app is on the device, as the WeChat SDK sees it.
     */
    public static boolean isWeChatInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }
}
