/*
 * Opens a QQ chat or group card through the mqqwpa URI scheme, and checks whether the QQ app is
 * installed.
 */
package com.sina.sina973.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sina.sina973.custom.view.CenterToast;

import java.util.List;

public class QqUtils {
    /**
     * True when at least one activity can handle the intent.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo =
                context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo.size() > 0;
    }

    /**
     * 跳转到QQ聊天对话
     */
    public static void openQqChat(Context context, String qqGroup, boolean shouldEntryGroup) {
        String qqScheme;
        String qqGroupScheme;
        if (shouldEntryGroup) {
            // 群聊
            qqScheme = "mqqwpa://im/chat?chat_type=group&uin=" + qqGroup;
            qqGroupScheme = "mqqwpa://card/show_pslcard?card_type=group&version=1&src_type=app&uin=" + qqGroup;
        } else {
            qqScheme = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqGroup;
            qqGroupScheme = "";
        }
        // Both intents are built up front. When shouldEntryGroup is false, the second one wraps an
        // empty URI and is never started.
        Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqScheme));
        Intent qqGroupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqGroupScheme));
        // In group mode the chat URI is used only for this availability check, and the group card
        // URI is the one opened.
        if (canResolveIntent(context, qqIntent)) {
            if (shouldEntryGroup) {
                context.startActivity(qqGroupIntent);
            } else {
                context.startActivity(qqIntent);
            }
        } else {
            // uri无法解析
            CenterToast toast = new CenterToast(context);
            toast.setMessage("您的手机没有安装QQ！");
            toast.show();
        }
    }

    /**
     * Scans every installed package for an exact name match. A null list counts as not installed.
     */
    public static boolean isQqInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
