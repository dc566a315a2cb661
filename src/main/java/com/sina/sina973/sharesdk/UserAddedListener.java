/*
 * Callback fired after another user account is added, given its openId, platform type and user
 * item.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;
import com.sina.sinagame.share.platforms.PlatformType;

/**
 * 成功添加其他用户账号后的回调
 */
public interface UserAddedListener extends BaseManagerInterface, BaseUIListener {

	public void onUserAdded(String openId,PlatformType type,UserItem user);
}
