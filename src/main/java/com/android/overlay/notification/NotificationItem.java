package com.android.overlay.notification;

/**
 * One entry that a {@link NotificationProvider} shows in the notification area.
 */
public interface NotificationItem {
}
