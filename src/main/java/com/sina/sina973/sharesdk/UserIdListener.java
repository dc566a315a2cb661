package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 *游戏用户ID获取监听器
 */
public interface UserIdListener extends BaseManagerInterface,BaseUIListener{

    /**
     * 当前游戏用户ID改变时调用
     * @param guid
     */
    public void onUserIdChanged(String guid);

}
