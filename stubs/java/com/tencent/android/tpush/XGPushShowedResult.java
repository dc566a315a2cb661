/* Stand-in for XG push (com.tencent.android.tpush), a push service that no registry serves: no push service runs, so the receiver is never called with results. */
package com.tencent.android.tpush;

/** A notification that was shown. */
public class XGPushShowedResult {
    private long msgId;
    private String title;
    private String content;
    private int notificationActionType;
    private String activity;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content + "]";
    }
}
