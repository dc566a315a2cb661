package com.sina.sinagame.share.callback;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;
import com.sina.sinagame.usercredit.AccountItem;

/**
 * 解除账号回调监听
 */
public interface AccountRemovalListener extends BaseManagerInterface, BaseUIListener {
    /**
     * Called with the account item that was just removed, null when it was unknown.
     */
    public void onAccountRemoved(AccountItem item);
}
