package com.sina.sina973.upush;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.sina.sina973.utils.NotificationHelper;
import com.tencent.android.tpush.XGPushTextMessage;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Shows a push message as a notification. A click on it (ACTION 10) or its dismissal (ACTION 11)
 * comes back to NotificationBroadcastReceiver with the message (MSG), which opens the screen the
 * message's extra names (type, param).
 */
public class PushDispatcher {

    private static PushDispatcher instance;

    /** Each notification gets its own id, so its click and delete intents keep their message. */
    private static int notifyId = 0;

    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A message the Umeng service received (its JSON body): shown in the notification area.
     */
    public static void dispatchReceivedMessage(Context context, String message) throws JSONException {
        UMessage msg = new UMessage(new JSONObject(message));
        int id;
        synchronized (PushDispatcher.class) {
            id = ++notifyId;
        }
        NotificationHelper helper = new NotificationHelper(context);
        NotificationCompat.Builder builder = helper.buildNotification(msg.title, msg.text,
                buildPendingIntent(context, id * 2, message, 10));
        builder.setDeleteIntent(buildPendingIntent(context, id * 2 + 1, message, 11));
        builder.setAutoCancel(true);
        helper.showNotification(id, builder);
    }

    /**
     * A notification of a vendor channel was clicked and opened the activity: handled as a click.
     */
    public static void dispatchActivityMessage(Context context, String body, Activity activity) {
        new NotificationBroadcastReceiver().onReceive(activity, buildIntent(context, body, 10));
    }

    /**
     * An XG pass-through message: its title and content, and its custom content as the extra,
     * under a new message id.
     */
    public void dispatch(Context context, XGPushTextMessage message) {
        try {
            JSONObject body = new JSONObject();
            body.put("title", message.getTitle());
            body.put("text", message.getContent());
            JSONObject msg = new JSONObject();
            msg.put("msg_id", UUID.randomUUID().toString());
            msg.put("display_type", UMessage.DISPLAY_TYPE_CUSTOM);
            msg.put("body", body);
            msg.put("extra", new JSONObject(message.getCustomContent()));
            dispatchReceivedMessage(context, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent buildIntent(Context context, String message, int action) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("MSG", message);
        intent.putExtra("ACTION", action);
        return intent;
    }

    private static PendingIntent buildPendingIntent(Context context, int requestCode, String message, int action) {
        return PendingIntent.getBroadcast(context, requestCode, buildIntent(context, message, action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
