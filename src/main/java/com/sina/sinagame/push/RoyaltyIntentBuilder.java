/*
 * Fixes BaseRoyaltyIntentBuilder's self type to this class, so chained setters return
 * RoyaltyIntentBuilder without a cast.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;

public class RoyaltyIntentBuilder extends BaseRoyaltyIntentBuilder<RoyaltyIntentBuilder> {
    public RoyaltyIntentBuilder(Context context, ComponentName cn) {
        super(context, cn);
    }
}
