package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

/**
 * 支付账户信息接收监听器
 */
public interface PayAccountInfoListener extends BaseManagerInterface,BaseUIListener{

    /**
     *  接受到支付账户信息时调用
     * @param guid
     * @param accountInfo
     */
    public void OnUserPayAccountInfoReceived(String guid, AccountInfo accountInfo);
}
