package com.sina.sinagame.share.callback;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;
import com.sina.sinagame.usercredit.AccountItem;

/**
 * 解绑账号回调监听
 */
public interface AccountRemovalListener extends BaseManagerInterface, BaseUIListener {
    /**
     * Called with the account item that was just removed.
     */
    public void onAccountRemoved(AccountItem item);
}
