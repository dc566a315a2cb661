/*
 * Keeps one process-wide registry that records subscribers and registers each with the default
 * greenrobot EventBus. register adds a subscriber once, skipping null and duplicates judged by
 * equals; unregisterAll detaches every recorded subscriber from the bus, then drops the list,
 * which the next register recreates.
 */
package app.events.bus;

import app.events.EventSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventBusRegistry {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile EventBusRegistry instance;
    private List<EventSubscriber> subscribers;

    private EventBusRegistry() {
        subscribers = new ArrayList<>();
    }

    public static EventBusRegistry getInstance() {
        if (instance == null) {
            synchronized (EventBusRegistry.class) {
                if (instance == null) instance = new EventBusRegistry();
            }
        }
        return instance;
    }

    public synchronized void register(EventSubscriber subscriber) {
        if (subscriber == null) return;
        // The list is null after unregisterAll; recreating it here lets registration resume.
        if (subscribers == null) subscribers = new ArrayList<>();
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
            EventBus.getDefault().register(subscriber);
        }
    }

    public synchronized void unregisterAll() {
        if (subscribers != null && subscribers.size() > 0) {
            for (EventSubscriber subscriber : subscribers) {
                if (subscriber != null) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
            subscribers.clear();
        }
        subscribers = null;
    }
}
