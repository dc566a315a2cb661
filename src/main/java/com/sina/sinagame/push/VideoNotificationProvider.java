/*
 * Maps a royal notification item to an Intent for the video recommendation page. getIntent reads
 * the item's identify and type name, then hands them with the application context to
 * createVideoRecommendationIntent. That method builds the Intent with RoyaltyIntentBuilder, taking
 * the target class name from a string resource, and adds flags and an action. Items that are null
 * or not RoyalNotificationItem yield null.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.Environment;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.notification.NotificationItem;
import com.android.overlay.utils.LogUtils;

public class VideoNotificationProvider<T extends RoyalNotificationItem> extends BaseRoyalNotificationProvider<T> {

    public VideoNotificationProvider(int defaultIconResId) {
        super(defaultIconResId);
    }

    public VideoNotificationProvider() {
        // The no-argument form falls back to the ic_stat_normal drawable as the default icon.
        this(Environment.getResId("R.drawable.ic_stat_normal"));
    }

    @Override
    public Intent getIntent(NotificationItem nItem) {
        if (nItem != null && nItem instanceof RoyalNotificationItem) {
            return createVideoRecommendationIntent(RunningEnvironment.getInstance().getApplicationContext(),
                    ((RoyalNotificationItem)nItem).getRoyalIdentify(), ((RoyalNotificationItem)nItem).getRoyalTypeName());
        }
        return null;
    }

    Intent createVideoRecommendationIntent(Context context, String identify, String typeName) {
        Intent intent = new RoyaltyIntentBuilder(context,
                new ComponentName(context, context.getString(Environment.getResId("R.string.page_videorecommendation"))))
                .setRoyalIdentify(identify).setRoyalTypeName(typeName).build();
        // When build returns null, only a log line is written and null goes back to the caller.
        if (intent != null) {
            LogUtils.d("PUSHLOG", "createVideoRecommendationIntent != null");
            // SINGLE_TOP plus CLEAR_TOP brings an already running instance of the page to the top
            // and delivers this Intent to it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.sina.sinagame.push.VIDEORECOMMENDATION");
        } else {
            LogUtils.d("PUSHLOG", "createVideoRecommendationIntent == null");
        }
        return intent;
    }

}
