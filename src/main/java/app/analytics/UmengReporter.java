/*
 * Wraps the Umeng SDK. It initialises with configured ids, reports page resume and pause through
 * MobclickAgent, and reports events unless AppContext.debug is set.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengReporter {

    public static void init(Context context) {
        String cid = ConfigurationManager.getInstance().getUmAppId();
        String aid = ConfigurationManager.getInstance().getCid();
        // Only null becomes "0"; an empty value from getCid is passed on unchanged.
        if (aid == null) {
            aid = "0";
        }
        UMConfigure.init(context, cid, aid, UMConfigure.DEVICE_TYPE_PHONE, "");
        // SDK logging follows the debug flag, while encryption is switched on unconditionally.
        UMConfigure.setLogEnabled(AppContext.debug);
        UMConfigure.setEncryptEnabled(true);
    }

    public static void onResume(Activity context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Activity context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        if (AppContext.debug) {
            return;
        }

        if (map == null) {
            if (TextUtils.isEmpty(label)) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                MobclickAgent.onEvent(context, eventId, label);
            }
        } else {

            // With a map there is no separate label argument, so the label is folded into the
            // event id: eventId "share" with label "qq" is sent as "share | qq", and an empty
            // label leaves just "share".
            StringBuilder builder = new StringBuilder();
            builder.append(eventId);
            if (!TextUtils.isEmpty(label)) {
                builder.append(" | ");
                builder.append(label);
            }
            MobclickAgent.onEvent(context, builder.toString(), map);
        }
    }

}
