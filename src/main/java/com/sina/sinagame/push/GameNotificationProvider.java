/*
 * Notification provider whose click intent opens the component named by the string resource
 * page_gamerecommendation. getIntent takes the royal identify and type name from a
 * RoyalNotificationItem and passes them to createGameRecommendationIntent, which builds the intent
 * through RoyaltyIntentBuilder and then adds flags and the game action.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.Environment;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.notification.NotificationItem;
import com.android.overlay.utils.LogUtils;

public class GameNotificationProvider<T extends RoyalNotificationItem> extends
		BaseRoyalNotificationProvider<T> {

	public GameNotificationProvider(int icon) {
		super(icon);
	}

	public GameNotificationProvider() {
		// The no-argument form uses the drawable resource ic_stat_normal as the icon.
		this(Environment.getResId("R.drawable.ic_stat_normal"));
	}

	@Override
	public Intent getIntent(NotificationItem item) {
		if (item != null && item instanceof RoyalNotificationItem) {
			return createGameRecommendationIntent(RunningEnvironment
					.getInstance().getApplicationContext(),
					((RoyalNotificationItem) item).getRoyalIdentify(),
					((RoyalNotificationItem) item).getRoyalTypeName());
		}

		// Null items and items that are not RoyalNotificationItem get no intent.
		return null;
	}

	Intent createGameRecommendationIntent(Context context, String royalIden,
			String typeName) {
		Intent intent = new RoyaltyIntentBuilder(context,
				new ComponentName(context, context
						.getString(Environment
								.getResId("R.string.page_gamerecommendation"))))
				.setRoyalIdentify(royalIden).setRoyalTypeName(typeName).build();

		if (intent != null) {
			LogUtils.d("PUSHLOG", "createGameRecommendationIntent != null");
			// With SINGLE_TOP plus CLEAR_TOP, Android reuses a running instance of the target
			// activity and finishes those above it instead of stacking a new copy. The action
			// string equals PushRoyalty.ACTION_GAMERECOMMENDATION.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("com.sina.sinagame.push.GAMERECOMMENDATION");
		} else {
			LogUtils.d("PUSHLOG", "createGameRecommendationIntent == null!");
		}

		return intent;
	}
}
