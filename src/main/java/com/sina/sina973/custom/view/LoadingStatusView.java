package com.sina.sina973.custom.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * StateLayout under the names its list and web callers use: status 0 loading, 1 retry, 2 hidden,
 * 3 empty.
 */
public class LoadingStatusView extends StateLayout {

    public LoadingStatusView(Context context) {
        super(context);
    }

    public View attach(ViewGroup parent, View.OnClickListener retry) {
        return attachTo(parent, retry);
    }

    public void setStatus(int status) {
        setState(status);
    }

    public void setEmptyResource(int messageId) {
        setMessageRes(messageId);
    }
}
