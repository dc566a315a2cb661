/*
 * Gets the stream item whose follow button was tapped.
 */
package com.sina.sina973.bussiness.video;

import com.sina.sina973.returnmodel.StreamWeiboVideoItem;

public interface StreamItemListener {
    void onFollowClick(StreamWeiboVideoItem item);
}
