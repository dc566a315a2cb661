/*
 * Callback for a newly bound account, receiving its AccountItem. It is also typed as a manager
 * interface and a UI listener.
 */
package com.sina.sinagame.share.callback;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;
import com.sina.sinagame.usercredit.AccountItem;

/**
 * 绑定账号回调监听
 */
public interface AccountAddedListener extends BaseManagerInterface, BaseUIListener {
    public void onAccountAdded(AccountItem item);
}
