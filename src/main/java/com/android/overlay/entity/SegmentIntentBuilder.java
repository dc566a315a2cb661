package com.android.overlay.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds an intent for a component that carries an ordered list of string segments; subclasses
 * add theirs in {@link #preBuild} and read them back by position with {@link #getSegment}.
 * T is the concrete builder, returned by the setters of subclasses.
 */
public class SegmentIntentBuilder<T extends SegmentIntentBuilder<?>> {
    private static final String EXTRA_SEGMENTS = "com.android.overlay.entity.SEGMENTS";
    private final ComponentName componentName;
    private final ArrayList<String> segments = new ArrayList<String>();

    public SegmentIntentBuilder(Context context, ComponentName componentName) {
        this.componentName = componentName;
    }

    protected void addSegment(String segment) {
        segments.add(segment);
    }

    protected int getSegmentCount() {
        return segments.size();
    }

    /** Adds the segments; subclasses call super first. */
    protected void preBuild() {
    }

    public Intent build() {
        segments.clear();
        preBuild();
        Intent intent = componentName == null ? new Intent() : new Intent().setComponent(componentName);
        intent.putStringArrayListExtra(EXTRA_SEGMENTS, new ArrayList<String>(segments));
        return intent;
    }

    /** @return the segment at the position, null when the intent has none there */
    public static String getSegment(Intent intent, int index) {
        ArrayList<String> list = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SEGMENTS);
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
