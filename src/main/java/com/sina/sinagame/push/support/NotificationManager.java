/*
 * Singleton that posts, refreshes and removes Android status-bar notifications on behalf of
 * registered providers, and keeps one persistent ongoing notification. Each provider registers
 * once, and its position in the provider list fixes its id in SINGLE mode, where each provider
 * owns one slot. In MULTI mode each added item gets a fresh id from a counter, and that id is
 * stored on the item so removeNotifications can cancel it later. Every posting path takes the
 * Intent from the item, falls back to the provider, then applies the icon, clear flags, optional
 * alert defaults and the shared delete intent. The instance registers with RunningEnvironment when
 * the class loads; onInitialized posts or cancels the persistent notification, and onClose cancels
 * everything.
 */
package com.sina.sinagame.push.support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.overlay.OnCloseListener;
import com.android.overlay.OnInitializedListener;
import com.android.overlay.OnLoadListener;
import com.android.overlay.RunningEnvironment;
import com.android.overlay.manager.SettingsManager;
import com.sina.sinagame.push.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationManager implements OnCloseListener, OnInitializedListener, OnLoadListener,
        Runnable {

    /**
     * Created eagerly during class initialisation, before the static block below hands it to
     * RunningEnvironment.
     */
    private static NotificationManager instance = new NotificationManager();

    protected ShowType mShowType = ShowType.SINGLE;
    /**
     * Next id handed out in MULTI mode, one per added item: the first gets 233492737, the second
     * 233492738, and so on.
     */
    protected int mId = BASE_NOTIFICATION_PROVIDER_ID;
    
    static {
        // Registering with RunningEnvironment is what routes the onLoad, onInitialized and onClose
        // callbacks to this instance.
        RunningEnvironment.getInstance().addManager(instance);
    }

    public static NotificationManager getInstance() {
        return instance;
    }

    /**
     * A null type is ignored and the current mode is kept; notifications already on screen keep
     * the ids they were posted with.
     */
    public void setShowType(ShowType type) {
        if (type != null) {
            this.mShowType = type;
        }
    }

    /**
     * Protected so subclasses can extend it; callers are expected to go through getInstance.
     */
    protected NotificationManager() {
    }

    public static final int   PERSISTENT_NOTIFICATION_ID               = 1;

    protected static final int   CHAT_NOTIFICATION_ID               = 2;
    /**
     * Offset added to a provider's list index in SINGLE mode, e.g. the provider at index 2 posts
     * under 233492739.
     */
    protected static final int   BASE_NOTIFICATION_PROVIDER_ID      = 233492737;
    /**
     * Milliseconds the custom vibration runs, and also the delay before stopVibro cancels it.
     */
    protected static final long   VIBRATION_DURATION       = 500;
    protected static final int   MAX_NOTIFICATION_TEXT     = 80;
    /**
     * Looked up while the singleton is constructed, so RunningEnvironment must already have an
     * application context when this class first loads.
     */
    protected final android.app.NotificationManager notificationManager = (android.app.NotificationManager) RunningEnvironment
            .getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    protected final Notification persistentNotification = new Notification();
    protected final Handler      handler                = new Handler(Looper.getMainLooper());
    
    /**
     * The list order defines SINGLE mode ids, so an index must stay stable once assigned.
     */
    protected final List<NotificationProvider<? extends NotificationItem>> providers = new ArrayList<NotificationProvider<? extends NotificationItem>>();
    protected final long         startTime = System.currentTimeMillis();
    
    /**
     * Returns null, after printing the stack trace, if the class named by the notification_clear
     * string cannot be loaded. NEW_TASK is needed because the Intent is started through a
     * PendingIntent from outside an activity.
     */
    public Intent createClearNotificationsIntent(Context context) {
        Intent clearIntent = null;
        try {
            clearIntent = new Intent(context, Class.forName(RunningEnvironment.getInstance()
                    .getString("R.string.notification_clear")));
            clearIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clearIntent;
    }
    
    /**
     * Built once at construction with request code 0 and attached as the deleteIntent of each
     * posted notification, so the clear page opens when the user dismisses one.
     */
    protected final PendingIntent clearNotifications = PendingIntent.getActivity(
            RunningEnvironment.getInstance().getApplicationContext(), 0, createClearNotificationsIntent(
            		RunningEnvironment.getInstance().getApplicationContext()), 0);
    protected final Runnable      stopVibro              = new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 final android.os.Vibrator vibrator = (android.os.Vibrator) RunningEnvironment
                                                                         .getInstance()
                                                                         .getApplicationContext()
                                                                         .getSystemService(
                                                                                 Context.VIBRATOR_SERVICE);
                                                                 if (vibrator != null) {
                                                                     vibrator.cancel();
                                                                 }
                                                             }
                                                         };

    /**
     * Starts a 500 ms vibration and posts stopVibro on the main-thread handler 500 ms later to
     * cancel it; it is used when the settings ask to ignore the system vibration default.
     */
    protected final Runnable      startVibro             = new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 final android.os.Vibrator vibrator = (android.os.Vibrator) RunningEnvironment
                                                                         .getInstance()
                                                                         .getApplicationContext()
                                                                         .getSystemService(
                                                                                 Context.VIBRATOR_SERVICE);
                                                                 if (vibrator != null) {
                                                                     vibrator.vibrate(VIBRATION_DURATION);
                                                                     handler.postDelayed(stopVibro,
                                                                             VIBRATION_DURATION);
                                                                 }
                                                             }
                                                         };

	@Override
    public void onLoad() {
    }

    @Override
    public void onInitialized() {
        runPersistentNotification();
    }

    /**
     * Duplicate providers, judged by equals, are ignored, so a provider's index and therefore its
     * SINGLE id never change; this class never removes a provider.
     */
    public void registerNotificationProvider(
            NotificationProvider<? extends NotificationItem> provider) {
        if (providers.indexOf(provider) < 0) {
            providers.add(provider);
        }
    }
    
    /**
     * Shows a new item, or in SINGLE mode repaints a provider's slot. The provider must be
     * registered first, otherwise nothing is posted. If no Intent can be found for the item, it
     * returns without touching the notification already shown.
     */
    public <T extends NotificationItem> void addNotifications(NotificationProvider<T> aProvider, T notify) {
        Log.d("NOTIFY", "addNotifications:");
        int id = -1;
        String ticker = null;
        if ((id = providers.indexOf(aProvider)) == -1) {
            Log.d("NOTIFY", "registerNotificationProvider() should be called from onLoaded() method.");
            return;
        } else if (ShowType.SINGLE == mShowType) {
        	// The provider's index becomes its fixed slot id, e.g. index 0 maps to 233492737.
        	id += BASE_NOTIFICATION_PROVIDER_ID;
        	Log.d("NOTIFY", "ShowType="+mShowType.name()+", id:"+id);
            final ArrayList<T> filtered = aProvider.getNotifications();
            final Iterator<T> iter = filtered.iterator();
            // The provider has no items left, so its slot is removed from the status bar.
            if (!iter.hasNext()) {
            	Log.d("NOTIFY", "NotificationManager.cancel:"+id);
                notificationManager.cancel(id);
            } else {
                // With no explicit item, the first stored item is shown with a null ticker, which
                // also skips sound, vibration and lights below; an explicit item gets its title as
                // the ticker.
                if (notify == null) {
                    notify = iter.next();
                    ticker = null;
                } else {
                    ticker = notify.getTitle();
                }
                // The item's own Intent wins; the provider's getIntent is only asked when the item
                // returns null, and an exception from it is logged and treated as null.
                Intent intent = notify.getIntent();
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationItem.getIntent() == null try get from NotificationProvider!");
                	try {
                        intent = aProvider.getIntent(notify);
					} catch (Exception e) {
						Log.w("NOTIFY", "NotificationProvider.getIntent() failed", e);
					}
                }
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationProvider.getIntent() == null exit!");
                	return;
                }
                Log.d("NOTIFY", "ticker:" + ticker);
                int iconId = aProvider.getIcon();
                // Zero or a negative value from the provider means no usable icon, so the bundled
                // ic_stat_normal is used.
                if (iconId <= 0) {
                    iconId = R.drawable.ic_stat_normal;
                }
                final Notification systemNotification = new Notification(iconId, ticker,
                        System.currentTimeMillis());
                // FLAG_NO_CLEAR keeps the system's clear-all action from removing this
                // notification.
                if (!aProvider.canClearNotifications()) {
                    systemNotification.flags |= Notification.FLAG_NO_CLEAR;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means SINGLE posts whose Intents match
                // share one PendingIntent, and its extras are replaced by the latest item's.
                systemNotification.setLatestEventInfo(
                        RunningEnvironment.getInstance().getApplicationContext(), notify.getTitle(),
                        notify.getText(), PendingIntent.getActivity(RunningEnvironment.getInstance()
                                .getApplicationContext(), 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
                // Alert defaults are applied only when the ticker is set, i.e. for an explicitly
                // added item, not for a silent repaint of the first stored item.
                if (ticker != null) {
                    setNotificationDefaults(systemNotification, SettingsManager.eventsVibro(),
                            aProvider.getSound(), aProvider.getStreamType());
                }
                systemNotification.deleteIntent = clearNotifications;
                Log.d("NOTIFY", "notify:"+notify.getTitle() + ", " + notify.getText());
                notify(id, systemNotification);
            }
        } else if (ShowType.MULTI == mShowType) {
        	// every notification gets its own id
        	id = mId++;
        	
        	Log.d("NOTIFY", "ShowType="+mShowType.name()+", id:"+id);
       	
        	if (notify == null) {
        	    Log.d("NOTIFY", "ShowType="+mShowType+", but notify == null!!!");
        	} else {
        		// The id is saved on the item because removeNotifications cancels by this stored
        		// id in MULTI mode.
        		notify.setNotifyId(id);
                ticker = notify.getTitle();

                Intent intent = notify.getIntent();
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationItem.getIntent() == null try get from NotificationProvider!");
                	try {
                        intent = aProvider.getIntent(notify);
					} catch (Exception e) {
						Log.w("NOTIFY", "NotificationProvider.getIntent() failed", e);
					}
                }
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationProvider.getIntent() == null exit!");
                	return;
                }
                Log.d("NOTIFY", "ticker:" + ticker);
                int iconId = aProvider.getIcon();
                if (iconId <= 0) {
                    iconId = R.drawable.ic_stat_normal;
                }
    			final Notification systemNotification = new Notification(iconId,
    					ticker, System.currentTimeMillis());

                if (!aProvider.canClearNotifications()) {
                    systemNotification.flags |= Notification.FLAG_NO_CLEAR;
                }
                // Using the notification id as the request code gives each notification its own
                // PendingIntent, so FLAG_UPDATE_CURRENT cannot overwrite another one's extras.
                systemNotification.setLatestEventInfo(
                        RunningEnvironment.getInstance().getApplicationContext(), notify.getTitle(),
                        notify.getText(), PendingIntent.getActivity(RunningEnvironment.getInstance()
                                .getApplicationContext(), id, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
                if (ticker != null) {
                    setNotificationDefaults(systemNotification, SettingsManager.eventsVibro(),
                            aProvider.getSound(), aProvider.getStreamType());
                }
                systemNotification.deleteIntent = clearNotifications;
                Log.d("NOTIFY", "notify:"+notify.getTitle() + ", " + notify.getText());
                notify(id, systemNotification);
        	}
        }
    }
    
    /**
     * Undoes or refreshes a provider's notification after an item was taken away. In SINGLE mode
     * the passed item is ignored: the slot is cancelled if the provider's list is empty, otherwise
     * it is repainted with the first remaining item. In MULTI mode only the given item's stored id
     * is cancelled.
     */
    public <T extends NotificationItem> void removeNotifications(NotificationProvider<T> aProvider, T notify) {
        Log.d("NOTIFY", "removeNotifications:");
        int id = -1;
        String ticker = null;
        if ((id = providers.indexOf(aProvider)) == -1) {
            Log.d("NOTIFY", "registerNotificationProvider() should be called from onLoaded() method.");
            return;
        } else if (ShowType.SINGLE == mShowType) {
        	id += BASE_NOTIFICATION_PROVIDER_ID;
        	Log.d("NOTIFY", "ShowType="+mShowType.name()+", id:"+id);
            final ArrayList<T> filtered = aProvider.getNotifications();
            final Iterator<T> iter = filtered.iterator();
            if (!iter.hasNext()) {
            	Log.d("NOTIFY", "NotificationManager.cancel:"+id);
                notificationManager.cancel(id);
            } else {
                // The repaint always uses the first item still in the provider's list, whatever
                // item was removed.
                NotificationItem consumeNotify = iter.next();
                Intent intent = consumeNotify.getIntent();
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationItem.getIntent() == null try get from NotificationProvider!");
                	// Any exception here is dropped silently, and a null Intent ends the method
                	// with the old notification left in place.
                	try {
                        intent = aProvider.getIntent(consumeNotify);
					} catch (Exception e) {
					}
                }
                if (intent == null) {
                	Log.d("NOTIFY", "NotificationProvider.getIntent() == null exit!");
                	return;
                }
                // The ticker stays null on this path, and setNotificationDefaults is never called,
                // so a repaint makes no sound, vibration or light.
                Log.d("NOTIFY", "ticker:" + ticker);
                int iconId = aProvider.getIcon();
                if (iconId <= 0) {
                    iconId = R.drawable.ic_stat_normal;
                }
                final Notification systemNotification = new Notification(iconId, ticker,
                        System.currentTimeMillis());
                if (!aProvider.canClearNotifications()) {
                    systemNotification.flags |= Notification.FLAG_NO_CLEAR;
                }
                systemNotification.setLatestEventInfo(
                        RunningEnvironment.getInstance().getApplicationContext(), consumeNotify.getTitle(),
                        consumeNotify.getText(), PendingIntent.getActivity(RunningEnvironment.getInstance()
                                .getApplicationContext(), 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
                systemNotification.deleteIntent = clearNotifications;
                Log.d("NOTIFY", "notify:"+consumeNotify.getTitle() + ", " + consumeNotify.getText());
                notify(id, systemNotification);
            }
        } else if (ShowType.MULTI == mShowType) {
        	Log.d("NOTIFY", "ShowType="+mShowType.name()+", id:"+id);
       	
        	if (notify == null) {
        	    Log.d("NOTIFY", "ShowType="+mShowType+", but notify == null!!!");
        	} else {
        		// This is the id assigned in addNotifications under MULTI mode.
        		int nofityId = notify.getNotifyId();
        		Log.d("NOTIFY", "NotificationManager.cancel:"+nofityId);
                notificationManager.cancel(nofityId);
        	}
        } 
    }

    /**
     * Exceptions from the system service are caught and printed rather than passed to the caller.
     */
    public void cancel(int id) {
        try {
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Despite its name, loop is the audio stream type for the sound. Vibration is either the
     * system default or, when the settings ignore the system vibration, a manual 500 ms buzz
     * posted to the main thread.
     */
    private void setNotificationDefaults(Notification notification, boolean vibro, Uri sound,
            int loop) {
        notification.audioStreamType = loop;
        // Defaults are cleared first so that nothing set earlier leaks into the combined bits
        // OR-ed in at the end.
        notification.defaults = 0;
        notification.sound = sound;

        int defaults = 0;

        if (vibro) {
            if (SettingsManager.eventsIgnoreSystemVibro()) {
                handler.post(startVibro);
            } else
                defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Lights need both DEFAULT_LIGHTS and FLAG_SHOW_LIGHTS for the LED to be used.
        if (SettingsManager.eventsLightning()) {
            defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        notification.defaults |= defaults;
    }

    /**
     * All posts go through here; an exception from the system service is caught, so callers never
     * see a failed post.
     */
    private void notify(int id, Notification notification) {
        try {
            notificationManager.notify(id, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Clears only providers whose canClearNotifications is true, then tells every manager
     * registered as an OnClearNotificationsListener.
     */
    public void onClearNotifications() {
        for (NotificationProvider<? extends NotificationItem> aProvider : providers) {
            if (aProvider.canClearNotifications()) {
                aProvider.clearNotifications();
            }
        }
        for (final OnClearNotificationsListener listener : RunningEnvironment.getInstance().getManagers(
                OnClearNotificationsListener.class)) {
            listener.clearNotifications();
        }
    }
    
    @Override
    public void run() {
        // Removes only pending posts of this Runnable from the handler; the vibration runnables
        // are untouched.
        handler.removeCallbacks(this);
    }

    /**
     * Returns the live object that runPersistentNotification configures; before onInitialized it
     * is still an empty Notification.
     */
    public Notification getPersistentNotification() {
    	return persistentNotification;
    }
    
    @Override
    public void onClose() {
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, the persistent one
            // included.
            notificationManager.cancelAll();
        }
    }
    
    /**
     * Returns null, after printing the trace, when the class named by page_reconnection cannot be
     * loaded; unlike the clear intent it sets no flags.
     */
    public Intent createReconnectionActivityIntent(Context context) {
        Intent reconnectionIntent = null;
        try {
            reconnectionIntent = new Intent(context, Class.forName(RunningEnvironment
                    .getInstance().getString("R.string.page_reconnection")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return reconnectionIntent;
    }
    
    /**
     * Configures the ongoing notification that opens the reconnection page and either posts it
     * under id 1 or cancels it, depending on the persistent-events setting. It runs on
     * onInitialized, so a later change to that setting only takes effect when this is called
     * again.
     */
    protected void runPersistentNotification() {
        Intent intent = createReconnectionActivityIntent(RunningEnvironment.getInstance().getApplicationContext());
        int icon = RunningEnvironment.getInstance().getResId("R.drawable.ic_stat_normal");
        // A resolved icon id of zero or below falls back to the bundled ic_stat_normal.
        persistentNotification.icon = (icon > 0) ? icon : R.drawable.ic_stat_normal;
        persistentNotification
                .setLatestEventInfo(RunningEnvironment.getInstance().getApplicationContext(),
                        RunningEnvironment.getInstance().getString("R.string.application_name"), "+++",
                        PendingIntent.getActivity(RunningEnvironment.getInstance()
                                .getApplicationContext(), 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
        // Plain assignment replaces any flags set before, making the notification ongoing and
        // immune to clear-all.
        persistentNotification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        // No defaults, sound or ticker, so refreshing this notification never alerts the user.
        persistentNotification.defaults = 0;
        persistentNotification.sound = null;
        persistentNotification.tickerText = null;

        if (SettingsManager.eventsPersistent()) {
            notify(PERSISTENT_NOTIFICATION_ID, persistentNotification);
        } else {
            try {
                notificationManager.cancel(PERSISTENT_NOTIFICATION_ID);
            } catch (Exception e) {
            }
        }
    }
}
