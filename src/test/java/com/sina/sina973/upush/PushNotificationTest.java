/*
 * Feeds push messages through the app's Umeng intent service and its XG message receiver, then
 * checks the notification that is posted and the screen a tap on it starts. receive builds the
 * service, hands it a message as the body extra and returns the newest notification held by the
 * shadow notification manager. click fires the notification's content intent, drains the main
 * looper and returns the next activity started. The isMainAlive preference, which the tests set
 * before clicking, switches a tap from starting InitActivity to opening the target screen
 * directly.
 */
package com.sina.sina973.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.InitActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.receiver.MessageReceiver;
import com.sina.sina973.utils.PreferenceUtils;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Umeng push message becomes a notification; its click opens the screen its type and param name. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Umeng's message JSON: body gives the notification's title and text, and extra gives the type
     * and param that the click route reads.
     */
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"display_type\":\"custom\","
            + "\"body\":{\"title\":\"新游戏上线\",\"text\":\"快来试玩\"},"
            + "\"extra\":{\"type\":\"com_game\",\"param\":\"11\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The engine's context is set to the test application before any message is handled.
        AppContext.init(app);
    }

    private Notification receive(String message) {
        Intent intent = new Intent().putExtra("body", message);
        // A new service instance for each message; onMessage is called directly with the
        // application as its context.
        Robolectric.buildService(MyPushIntentService.class).create().get().onMessage(app, intent);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        // Notifications pile up within a test, so the last one is the one just posted.
        return all.get(all.size() - 1);
    }

    /** Taps the notification: the system fires its content intent. */
    private Intent click(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Idling the main looper lets anything posted by the sent PendingIntent run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap starts no activity, which the default-type case relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void clickStartsTheAppWithThePushWhenNotRunningElseOpensTheGame() throws Exception {
        Notification notification = receive(MESSAGE);
        assertEquals("新游戏上线", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来试玩", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent started = click(notification);
        // With isMainAlive not yet set, the tap goes through InitActivity, which carries the
        // push's type and param on.
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com_game", started.getStringExtra("type"));
        assertEquals("11", started.getStringExtra("param"));

        // Once the main screen counts as alive, the same notification opens the game page
        // directly, with param passed as gameId.
        PreferenceUtils.putBoolean(app, "isMainAlive", "isMainAlive", true);
        started = click(notification);
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("gameId"));
    }

    @Test
    public void messageWithoutTypeOpensTheRepliesAndADefaultTypeNothing() throws Exception {
        PreferenceUtils.putBoolean(app, "isMainAlive", "isMainAlive", true);
        // Dropping the type entry from extra makes the tap open the message screen with type
        // reply.
        Intent started = click(receive(MESSAGE.replace("\"type\":\"com_game\",", "")));
        assertEquals(MyMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("reply", started.getStringExtra("type"));

        // com_default leads to no screen, so the tap starts nothing.
        assertNull(click(receive(MESSAGE.replace("com_game", "com_default"))));
    }

    /** XG hands its pass-through message to the app's receiver; the SDK fills the message's fields. */
    private void receiveXg(String customContent) throws Exception {
        XGPushTextMessage message = new XGPushTextMessage();
        // Each pair is a field name of XGPushTextMessage and the value set on it, filled in by
        // reflection as the SDK would fill them.
        String[][] fields = {{"title", "新游戏上线"}, {"content", "快来试玩"}, {"customContent", customContent}};
        for (String[] field : fields) {
            java.lang.reflect.Field f = XGPushTextMessage.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(message, field[1]);
        }
        new MessageReceiver().onTextMessage(app, message);
    }

    @Test
    public void anXgMessageShowsANotificationThatOpensItsGameAndOneWithoutJsonNone() throws Exception {
        PreferenceUtils.putBoolean(app, "isMainAlive", "isMainAlive", true);
        // customContent carries the same type and param JSON that Umeng puts in extra.
        receiveXg("{\"type\":\"com_game\",\"param\":\"12\"}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("快来试玩", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent started = click(all.get(0));
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("gameId"));

        // A customContent that is not JSON posts nothing, so the count stays at one.
        receiveXg("新游戏上线");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
