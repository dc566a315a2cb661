/*
 * A serializable record of one notification: its msgId, title, content, actionType, activity and
 * time, filled through setters.
 */
package com.sina.sina973.receiver;

import java.io.Serializable;

/**
 * An XG notification that was shown, as MessageReceiver keeps it in the MessageStore.
 */
public class PushMessage implements Serializable {
    /**
     * Kept fixed so copies serialized earlier still read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MessageStore matches stored messages by this id, so two messages with the same msgId count
     * as one entry.
     */
    private long msgId;
    private String title;
    private String content;
    private int actionType;
    private String activity;
    private String time;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
