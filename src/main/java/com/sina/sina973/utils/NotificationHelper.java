/*
 * Wraps a Context to build and show high-priority notifications carrying the app logo, and creates
 * the required notification channel on API 26 and above. Callers build with buildNotification(),
 * then pass the builder and an id to showNotification(). The same id later cancels the
 * notification.
 */
package com.sina.sina973.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sina.sina973.R;

/**
 * On API 26 and above, every notification built here uses the "evrefen" channel created in the
 * constructor.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * Fetched on first use and then reused.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
        //android O  8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a notification is only shown if its channel id already exists,
            // so the channel is created before any builder can use it.
            NotificationChannel channel = new NotificationChannel("evrefen", "默认", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("this is default channel!");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void cancelNotification(int num) {
        if (getNotificationManager() != null)
            getNotificationManager().cancel(num);
    }

    /**
     * ticket becomes the content title and title becomes the content text. Below API 26 the
     * builder has no channel, so the priority set here decides how prominently it shows. On 26 and
     * above, the channel's high importance governs.
     */
    public NotificationCompat.Builder buildNotification(String ticket, String title, PendingIntent contentIntent) {
        NotificationCompat.Builder ndMsg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ndMsg = new NotificationCompat.Builder(this, "evrefen");
            ndMsg.setPriority(4);
        } else {
            ndMsg = new NotificationCompat.Builder(this);
            ndMsg.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        ndMsg.setContentTitle(ticket);
        ndMsg.setContentText(title);
        ndMsg.setSmallIcon(R.drawable.app_logo);
        ndMsg.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo));
        ndMsg.setWhen(System.currentTimeMillis());
        ndMsg.setContentIntent(contentIntent);
        return ndMsg;
    }

    /**
     * Posting again with the same num replaces the earlier notification.
     */
    public void showNotification(int num, NotificationCompat.Builder ndMsg) {
        if (getNotificationManager() != null)
            getNotificationManager().notify(num, ndMsg.build());
    }


}
