/* Stand-in for XG push (com.tencent.android.tpush), a push service that no registry serves: no push service runs, so the receiver is never called with results. */
package com.tencent.android.tpush;

/** A pass-through message. */
public class XGPushTextMessage {
    private String title;
    private String content;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
