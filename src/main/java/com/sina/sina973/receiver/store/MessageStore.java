/*
 * Lazily creates one shared instance that writes PushMessage objects through a Db4oHelper named
 * xg_push_messages.
 */
package com.sina.sina973.receiver.store;

import android.content.Context;

import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.receiver.PushMessage;

/**
 * The XG notifications that were shown, kept in the app's local object store (one entry per
 * message id).
 */
public class MessageStore {
    private static MessageStore instance;

    private final Db4oHelper db = new Db4oHelper("xg_push_messages");

    private MessageStore() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    /**
     * Passes a predicate matching stored messages whose msgId equals this one's, so an entry
     * already saved under that id is the one replaced.
     */
    public void save(final PushMessage message) {
        db.saveOrReplace(message, new Predicate<PushMessage>() {
            @Override
            public boolean match(PushMessage stored) {
                return stored.getMsgId() == message.getMsgId();
            }
        }, PushMessage.class.getName());
    }
}
