package com.android.overlay.notification;

import android.content.Intent;

/**
 * Gives the notification area its items of one kind and the intent each one opens.
 */
public interface NotificationProvider<T extends NotificationItem> {
    Intent getIntent(NotificationItem item);

    boolean remove(T item);
}
