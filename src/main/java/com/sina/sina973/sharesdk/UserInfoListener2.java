package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 * 用户详细信息接收监听器
 */
public interface UserInfoListener2 extends BaseManagerInterface,BaseUIListener{

    /**
     * 用户详细信息改变时候执行（全部平台）
     */
    public void onUserInfoChanged(String guid,String info);

}
