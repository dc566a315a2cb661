/*
 * A notification provider for royal items that can also clear its notifications by identify
 * string.
 */
package com.sina.sinagame.push;

import com.android.overlay.notification.NotificationProvider;

public interface RoyalNotificationProvider<T extends RoyalNotificationItem> extends NotificationProvider<T> {
    void clearRoyalNotifications(String identify);
}
