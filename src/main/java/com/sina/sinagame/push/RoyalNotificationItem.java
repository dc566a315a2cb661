/*
 * A notification item that also supplies a royal identify string and a type name.
 */
package com.sina.sinagame.push;

import com.android.overlay.notification.NotificationItem;

public interface RoyalNotificationItem extends NotificationItem {
    String getRoyalIdentify();
    String getRoyalTypeName();
}
