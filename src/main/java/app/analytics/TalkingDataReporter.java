/*
 * Wraps the TalkingData TCAgent. It initialises from configured ids, reports page pause and
 * resume, reports events (skipped when AppContext.debug is set) and looks up the device id.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * 第三方统计-TalkingData
 */
public class TalkingDataReporter {

    public static void init(Context context) {
        String cid = ConfigurationManager.getInstance().getTdAppId();
        // Here cid holds the TalkingData app id and aid the value of getCid; an absent or empty
        // aid is sent as "0".
        String aid = ConfigurationManager.getInstance().getCid();
        if (aid == null || aid.equals("")) {
            aid = "0";
        }
        if (TextUtils.isEmpty(cid)) {
            // With no configured app id, the single-argument init is used instead.
            TCAgent.init(context);
        } else {
            TCAgent.init(context, cid, aid);
        }
        TCAgent.setReportUncaughtExceptions(true);
    }

    public static void onPause(Activity pageName) {
        TCAgent.onPause(pageName);
    }

    public static void onResume(Activity pageName) {
        TCAgent.onResume(pageName);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        if (AppContext.debug) {
            return;
        }
        if (map == null) {
            if (TextUtils.isEmpty(label)) {
                TCAgent.onEvent(context, eventId);
            } else {
                TCAgent.onEvent(context, eventId, label);
            }
        } else {
            // The map variant always receives a label: an empty one is replaced by the event id,
            // so onEvent(ctx, "share", null, map) reports label "share".
            if (TextUtils.isEmpty(label)) {
                label = eventId;
            }
            TCAgent.onEvent(context, eventId, label, map);
        }
    }

    /**
     * @return talking data udid
     */
    public static String getDeviceId(Context context) {
        return TCAgent.getDeviceId(context);
    }

}
