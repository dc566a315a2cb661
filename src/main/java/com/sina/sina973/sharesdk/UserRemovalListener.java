package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 * 用户被移除时的监听器
 */
public interface UserRemovalListener extends BaseManagerInterface, BaseUIListener {

    /**
     * 移除某个用户
     * @param item       被移除的UserItem对象
     */
    public void onUserRemoved(UserItem item);

}
