/*
 * Turns a royal push item into the Intent that opens a recommendation page when its notification
 * is tapped. getIntent accepts only RoyalNotificationItem instances and reads their identify, type
 * name, notify id, marked id and messages fields. It passes them to createRecommendationIntent,
 * which builds the Intent through RoyaltyIntentBuilder against a page class named in a string
 * resource, then adds launch flags and an action.
 */
package com.sina.sinagame.push.providers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.sinagame.push.PushAssistant;
import com.sina.sinagame.push.intentbuilders.RoyaltyIntentBuilder;
import com.sina.sinagame.push.support.NotificationItem;

public class ForumNotificationProvider<T extends RoyalNotificationItem> extends BaseRoyalNotificationProvider<T> {

    public ForumNotificationProvider(int icon) {
        super(icon);
    }

    /**
     * Resolves the status-bar icon by resource name through RunningEnvironment at runtime, not
     * through a compiled R field.
     */
    public ForumNotificationProvider() {
        this(RunningEnvironment.getInstance().getResId("R.drawable.ic_stat_normal"));
    }

    @Override
    public Intent getIntent(NotificationItem notify) {
        Intent intent = null;
        // A null item, or any NotificationItem that is not a RoyalNotificationItem, yields a null
        // Intent, and the caller decides what to do without a target.
        if (notify != null && notify instanceof RoyalNotificationItem) {
            final RoyalNotificationItem royalNotifyItem = (RoyalNotificationItem) notify;
            intent = createRecommendationIntent(RunningEnvironment.getInstance().getApplicationContext(),
                    royalNotifyItem.getRoyalIdentify(), royalNotifyItem.getRoyalTypeName(),
                    royalNotifyItem.getRoyalNotifyId(), royalNotifyItem.getRoyalMarkedId(),
                    royalNotifyItem.getRoyalMessages());
        }
        return intent;
    }

    Intent createRecommendationIntent(Context context, String royalIdentify, String royalTypeName,
            String royalNotifyId, String royalMarkedId, String messageId) {
        // The target class name is read from the page_newsrecommendation string resource, so the
        // page opened can change without editing this class.
        Intent intent = new RoyaltyIntentBuilder(context, new ComponentName(context,
                RunningEnvironment.getInstance().getString("R.string.page_newsrecommendation")))
                .setRoyalIdentify(royalIdentify).setRoyalTypeName(royalTypeName).setRoyalNotifyId(royalNotifyId)
                .setRoyalMarkedId(royalMarkedId).setRoyalMessages(messageId).build();

        if (intent != null) {
            LogUtils.d("PUSHLOG", "createNewsRecommendationIntent != null");
            // With SINGLE_TOP plus CLEAR_TOP, if the page is already in the task, the activities
            // above it are finished and the running instance gets the Intent instead of a new copy
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(PushAssistant.ACTION_NEWSRECOMMENDATION);
        } else {
            LogUtils.d("PUSHLOG", "createNewsRecommendationIntent == null");
        }
        return intent;
    }
}
