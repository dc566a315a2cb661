/*
 * Receives notification broadcasts carrying a Umeng message and reports clicks and dismissals to
 * UTrack. On a click, handlePushMessage reads the message's "extra" JSON into a type and param and
 * records an analytics event. It then either cold-starts the app through InitActivity or maps the
 * type to one screen and opens it. The "isMainAlive" preference decides which path is taken.
 */
package com.sina.sina973.upush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.MySpellListActivity;
import com.sina.sina973.activity.PromoteGameListActivity;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.activity.ReplyCommentActivity;
import com.sina.sina973.activity.TaskExperGameActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.constant.StatConstants;
import com.sina.sina973.returnmodel.PushMessageModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.PreferenceUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsFacade;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Any parse failure returns before analytics or navigation happens, so a malformed push is
     * dropped silently.
     */
    private void handlePushMessage(final Context context, String msg) {
        String type;
        final String param;
        try {
            // The result is not kept. Parsing msg as a JSON object here sends malformed bodies to
            // the catch before anything else runs.
            new UMessage(new JSONObject(msg));
            // "extra" is itself a JSON string nested in the message and is parsed a second time
            // into PushMessageModel. If it is missing or unparsable, these lines throw and the
            // method returns.
            String extra = JSON.parseObject(msg).getString("extra");
            PushMessageModel model = JSON.parseObject(extra, PushMessageModel.class);
            type = model.getType();
            param = model.getParam();
            // A null or empty type falls back to "reply", which opens MyMessageActivity. param is
            // left as parsed and may be null.
            if (type == null || type.equals(""))
                type = "reply";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The analytics map records type and param. param can be null here.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", type);
        hashMap.put("param", param);
        AnalyticsFacade.onEvent(context, "receivepush", "receivepush", hashMap);
        // The flag defaults to false when unset, so the cold-start path is taken unless it was
        // stored as true.
        boolean isMainAlive = PreferenceUtils.getBoolean(context, "isMainAlive", "isMainAlive", Boolean.FALSE);
        if (!isMainAlive) {
            Intent intent = new Intent(context, InitActivity.class);
            // NEW_TASK is set unconditionally here, as is needed when an activity is started from
            // a non-activity context such as a receiver's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", type);
            intent.putExtra("param", param);
            context.startActivity(intent);
        } else {
            // intent stays null for any type not matched below, so an unknown type launches
            // nothing.
            Intent intent = null;
            // These four message-center types share one screen, which receives the type.
            if (type.equals("reply") || type.equals("attention") || type.equals("notice") || type.equals("position")) {
                intent = new Intent(context, MyMessageActivity.class);
                intent.putExtra("type", type);
            } else if (type.equals("reward_review_success")) {
                // When logged out, the runnable given to doLogin repeats the logged-in branch's
                // work. The method returns immediately, so the shared launch code at the end is
                // never reached on this path.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().doLogin(context, new Runnable() {
                        @Override
                        public void run() {
                            String integralURL = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();
                            if (!TextUtils.isEmpty(integralURL)) {
                                Intent intent = new Intent(context, CommonWebActivity.class);
                                intent.putExtra("url", integralURL);
                                // The runnable launches on its own, so it must add NEW_TASK itself
                                // when context is not an activity.
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                    return;
                } else {
                    String integralURL = ConfigurationManager.getInstance().getCurrentConfig().getMPointExchangeDetailUrl();
                    // An empty configured URL leaves intent null, so nothing opens.
                    if (!TextUtils.isEmpty(integralURL)) {
                        intent = new Intent(context, CommonWebActivity.class);
                        intent.putExtra("url", integralURL);
                    }
                }
            } else if (type.equals("reward_review_fail")) {
                // The intent comes from the target activity's own factory, not from extras set
                // here.
                intent = TaskExperGameActivity.createIntent(context);
            } else if (type.equals("com_game")) {
                // For the com_ types below, param carries the ID or URL the target screen needs.
                intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("gameId", param);
            } else if (type.equals("com_collection")) {
                intent = new Intent(context, AlbumDetailActivity.class);
                intent.putExtra("albumId", param);
            } else if (type.equals("com_topic")) {
                intent = new Intent(context, EvreFenForumDetailActivity.class);
                intent.putExtra("topicId", param);
            } else if (type.equals("com_reply")) {
                intent = new Intent(context, ReplyCommentActivity.class);
                intent.putExtra("commentid", param);
            } else if (type.equals("com_web")) {
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", param);
            } else if (type.equals("com_default")) {
                // com_default deliberately opens nothing beyond the analytics event already sent.
                return;
            } else if (type.equals("com_finish_redpacket")) {
                // The income page opens on tab index 0 here and for invite_user.
                // withdraw_apply_review uses index 1.
                String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", url);
            } else if (type.equals("com_join_redpacket")) {
                intent = new Intent(context, RedPacketICreatedActivity.class);
            } else if (type.equals("com_online_sharegame")) {
                intent = new Intent(context, PromoteGameListActivity.class);
            } else if (type.equals("com_sharing_settle") || type.equals("com_get_sharing")) {
                // Both sharing types reuse param as the order ID inside the generated URL.
                String url = ConfigurationManager.getInstance().getCurrentConfig().getPromotIncomeDailyUrlWithOrderId(param);
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", url);
            } else if (type.equals("invite_user")) {
                String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(0);
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", url);
            }else if(type.equals("join_inviteUser_activity")){
                intent = new Intent(context,LaxingActivity.class);
                // This type logs a second, dedicated analytics event in addition to "receivepush".
                AnalyticsFacade.onEvent(context, StatConstants.INVITE_ACTIVITY_EVENT, StatConstants.INVITE_ACTIVITY_PUSH_LABEL,null);
            }else if(type.equals("withdraw_info_review")){
                intent = new Intent(context, GestureVerifyActivity.class);
                intent.putExtra("to", 2001);
            }else if(type.equals("withdraw_apply_review")){
                String url = ConfigurationManager.getInstance().getCurrentConfig().getIncomeDetailUrlWithTabIndex(1);
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", url);
            }else if(type.equals("groupon_success")){
                // Success and failure of a group purchase both open the same list screen.
                intent = new Intent(context, MySpellListActivity.class);
            }else if(type.equals("groupon_fail")){
                intent = new Intent(context, MySpellListActivity.class);
            }
            // This is the shared launch point for every branch that built an intent.
            if (intent != null) {
                //如果不是activity需要设置
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION defaults to -1 when absent, which matches no case, so only tracking parse errors
        // can occur.
        String msg = intent.getStringExtra("MSG");
        int action = intent.getIntExtra("ACTION", -1);
        try {
            UMessage message = new UMessage(new JSONObject(msg));
            // Case 10 is handled as a click (tracked and routed) and case 11 as a dismissal
            // (tracked only). Other values do nothing.
            switch (action) {
                case 10:
                    // 清除之前打开的message
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    // The click is tracked before routing, so it is recorded even if
                    // handlePushMessage later drops the message.
                    UTrack.getInstance(context).trackMsgClick(message);
                    handlePushMessage(context, msg);
                    break;
                case 11:
                    // 清除之前打开的message
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
