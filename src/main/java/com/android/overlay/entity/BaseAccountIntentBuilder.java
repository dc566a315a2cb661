/*
 * Intent builder that adds the account as a segment after whatever its superclass adds, so readers
 * can fetch it with getSegment.
 */
package com.android.overlay.entity;

import android.content.ComponentName;
import android.content.Context;

/**
 * A {@link SegmentIntentBuilder} whose first segment is the account the intent is for.
 */
public class BaseAccountIntentBuilder<T extends BaseAccountIntentBuilder<?>> extends SegmentIntentBuilder<T> {
    private String account;

    public BaseAccountIntentBuilder(Context context, ComponentName componentName) {
        super(context, componentName);
    }

    @SuppressWarnings("unchecked")
    public T setAccount(String account) {
        this.account = account;
        return (T) this;
    }

    @Override
    protected void preBuild() {
        super.preBuild();
        // With no account set, no segment is added and every later segment moves one index lower.
        if (account != null) {
            addSegment(account);
        }
    }
}
