/*
 * Produces the Intent that opens the web recommendation page for a royal notification item.
 * getIntent pulls the identify and type name from the item and passes them, with the application
 * context, to createWebRecommendationIntent. That method builds the Intent through
 * RoyaltyIntentBuilder toward a component named by a string resource, then adds launch flags and
 * an action. Null or non-royal items produce null.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.Environment;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.notification.NotificationItem;
import com.android.overlay.utils.LogUtils;

public class WebNotificationProvider<T extends RoyalNotificationItem> extends BaseRoyalNotificationProvider<T> {

    public WebNotificationProvider(int defaultIconResId) {
        super(defaultIconResId);
    }

    public WebNotificationProvider() {
        // Without an argument, the ic_stat_normal drawable is used as the default icon.
        this(Environment.getResId("R.drawable.ic_stat_normal"));
    }

    @Override
    public Intent getIntent(NotificationItem nItem) {
        if (nItem != null && nItem instanceof RoyalNotificationItem) {
            return createWebRecommendationIntent(RunningEnvironment.getInstance().getApplicationContext(),
                    ((RoyalNotificationItem)nItem).getRoyalIdentify(), ((RoyalNotificationItem)nItem).getRoyalTypeName());
        }
        return null;
    }

    Intent createWebRecommendationIntent(Context context, String identify, String typeName) {
        Intent intent = new RoyaltyIntentBuilder(context,
                new ComponentName(context, context.getString(Environment.getResId("R.string.page_webrecommendation")))).setRoyalIdentify(identify)
                .setRoyalTypeName(typeName).build();
        // Flags and action are applied only when build produced an Intent. A null result is logged
        // and returned unchanged.
        if (intent != null) {
            LogUtils.d("PUSHLOG", "createWebRecommendationIntent != null");
            // An existing instance of the page is reused. CLEAR_TOP removes what sits above it,
            // and SINGLE_TOP makes it receive this Intent in onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.sina.sinagame.push.WEBRECOMMENDATION");
        } else {
            LogUtils.d("PUSHLOG", "createWebRecommendationIntent == null!");
        }
        return intent;
    }

}
