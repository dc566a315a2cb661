package com.sina.sina973.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.ClipboardManager;

import com.alibaba.fastjson.JSON;

/**
 * 集合各种零散方法的工具类
 */
public class MiscUtils {
    
    @Deprecated
    public static String toJsonString(Object thing) {
        String res = "";
        if (thing == null) {
            return null;
        }
        try {
            res = JSON.toJSONString(thing);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return res;
    }
    
    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ConnectivityManager ConnManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnManager == null) {
            return null;
        }
        return ConnManager.getActiveNetworkInfo();
    }
    
    /**
     * 判断字符是不是 ASCII字符
     * @return true if is ASCII char, else false
     */
    public static boolean isAscii(char ch)
    {
        return (ch / 128 == 0);
    }
    
    /**
     * 根据字符串的字节长截取相应部分。ASCII字符算一个字符，中文算两个字符
     * 
     * @param content 原始字符串
     * @param limit 截取的字节长
     * @return 截取后的字符串
     */
    public static String truncateByByteLength(String content, int limit) {
        char charchar;
        int count = 0;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < content.length(); i++) {
            charchar = content.charAt(i);

            if (isAscii(charchar)) {
                count++;
            } else {
                count += 2;
            }

            if (count <= limit) {
                sb.append(charchar);
            } else {
                break;
            }
        }

        return sb.toString();
    }

    public static boolean isWifiConnected(Context ctx) {  
        boolean shouldTransractByWifi = PreferenceUtils.getBoolean(ctx,  "wifiSetting", "wifiSetting", false);
        if (!shouldTransractByWifi) {
            return true;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(ctx);  
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()  
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
    
    /**
     * 调用此方法复制内容到系统剪切板
     * @param content 剪切板内容
     */
    public static void copyToClipboard(Context ctx, String content) {
        @SuppressWarnings("deprecation")
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }
    
    /**
     * 获得设备信息
     * @return 设备型号
     */
    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceModel();
    }
    
    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * The channel this build is published on: the manifest's "CHANNEL" meta-data, "" when unset.
     */
    public static String getChannel(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.get("CHANNEL") != null ? String.valueOf(metaData.get("CHANNEL")) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
    
}
