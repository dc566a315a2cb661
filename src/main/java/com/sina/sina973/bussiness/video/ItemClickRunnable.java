/*
 * Deferred follow tap: StreamVideoAdapter hands it to UserManager.doLogin. When run, it passes the
 * item to the adapter's listener, or does nothing if no listener is set.
 */
package com.sina.sina973.bussiness.video;

import com.sina.sina973.returnmodel.StreamWeiboVideoItem;

class ItemClickRunnable implements Runnable {
    final StreamVideoAdapter adapter;
    final StreamWeiboVideoItem item;

    ItemClickRunnable(StreamVideoAdapter adapter, StreamWeiboVideoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        if (adapter.listener != null) {
            adapter.listener.onFollowClick(item);
        }
    }
}
