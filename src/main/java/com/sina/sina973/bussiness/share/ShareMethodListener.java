/*
 * Callback that ShareSelectDialog invokes with the share entry a user tapped.
 */
package com.sina.sina973.bussiness.share;

import com.sina.sinagame.share.entity.ShareSelectModel;

public interface ShareMethodListener {

    void onShareSelected(ShareSelectModel selected);
}
