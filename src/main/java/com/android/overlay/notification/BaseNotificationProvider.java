/*
 * Provider keeping its items in an ArrayList with a fixed icon id; getIntent returns null, so
 * items open nothing unless a subclass overrides it.
 */
package com.android.overlay.notification;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link NotificationProvider} holding its items in a list.
 */
public class BaseNotificationProvider<T extends NotificationItem> implements NotificationProvider<T> {
    protected final List<T> items = new ArrayList<T>();
    private final int icon;

    public BaseNotificationProvider(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public boolean remove(T item) {
        // Removes the first item equal to the argument and reports whether one was found.
        return items.remove(item);
    }

    @Override
    public Intent getIntent(NotificationItem item) {
        return null;
    }
}
