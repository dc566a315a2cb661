package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

/**
 * 支付账户信息变化监听器
 */
public interface PayAccountListener extends BaseUIListener{

    /**
     * 支付账户信息改变时调用
     */
    public void onUserPayAccountInfoChanged(String guid);

}
