/*
 * Turns a royal notification item into an Intent that opens the topic recommendation page.
 * getIntent takes the item's identify and type name and passes them to
 * createTopicRecommendationIntent with the application context. That method builds the Intent
 * through RoyaltyIntentBuilder, using a component whose class name is read from a string resource,
 * then adds launch flags and an action. A null item or one of another type gives null.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.Environment;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.notification.NotificationItem;
import com.android.overlay.utils.LogUtils;

public class TopicNotificationProvider<T extends RoyalNotificationItem> extends BaseRoyalNotificationProvider<T> {

    public TopicNotificationProvider(int defaultIconResId) {
        super(defaultIconResId);
    }

    public TopicNotificationProvider() {
        // With no argument, the provider uses the ic_stat_normal drawable as its default icon.
        this(Environment.getResId("R.drawable.ic_stat_normal"));
    }

    @Override
    public Intent getIntent(NotificationItem nItem) {
        if (nItem != null && nItem instanceof RoyalNotificationItem) {
            return createTopicRecommendationIntent(RunningEnvironment.getInstance().getApplicationContext(),
                    ((RoyalNotificationItem)nItem).getRoyalIdentify(), ((RoyalNotificationItem)nItem).getRoyalTypeName());
        }
        return null;
    }

    Intent createTopicRecommendationIntent(Context context, String identify, String typeName) {
        Intent intent = new RoyaltyIntentBuilder(context,
                new ComponentName(context,
                        context.getString(Environment.getResId("R.string.page_topicrecommendation"))))
                .setRoyalIdentify(identify).setRoyalTypeName(typeName).build();
        // build may return null. Flags and action are set only on a real Intent, and a null is
        // passed back as it is.
        if (intent != null) {
            LogUtils.d("PUSHLOG", "createTopicRecommendationIntent != null");
            // Together with CLEAR_TOP, an existing instance of the page has the activities above
            // it cleared and receives the Intent through onNewIntent, instead of a second copy
            // being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.sina.sinagame.push.TOPICRECOMMENDATION");
        } else {
            LogUtils.d("PUSHLOG", "createTopicRecommendationIntent == null!");
        }
        return intent;
    }
}
