package com.sina.sina973.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Umeng push message becomes a notification; its click opens the screen its type and param name. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"display_type\":\"custom\","
            + "\"body\":{\"title\":\"新游戏上线\",\"text\":\"快来试玩\"},"
            + "\"extra\":{\"type\":\"com_game\",\"param\":\"11\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    private Notification receive(String message) {
        Intent intent = new Intent().putExtra("body", message);
        Robolectric.buildService(MyPushIntentService.class).create().get().onMessage(app, intent);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private Intent click(Notification notification) {
        new NotificationBroadcastReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clickStartsTheAppWithThePushWhenNotRunningElseOpensTheGame() {
        Notification notification = receive(MESSAGE);
        assertEquals("新游戏上线", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来试玩", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent started = click(notification);
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com_game", started.getStringExtra("type"));
        assertEquals("11", started.getStringExtra("param"));

        PreferenceUtils.putBoolean(app, "isMainAlive", "isMainAlive", true);
        started = click(notification);
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("gameId"));
    }

    @Test
    public void messageWithoutTypeOpensTheRepliesAndADefaultTypeNothing() {
        PreferenceUtils.putBoolean(app, "isMainAlive", "isMainAlive", true);
        Intent started = click(receive(MESSAGE.replace("\"type\":\"com_game\",", "")));
        assertEquals(MyMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("reply", started.getStringExtra("type"));

        assertNull(click(receive(MESSAGE.replace("com_game", "com_default"))));
    }
}
