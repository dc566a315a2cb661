package com.sina.sinagame.share.callback;

import com.android.overlay.BaseUIListener;
import com.sina.sinagame.share.entity.Friend;
import com.sina.sinagame.share.platforms.PlatformType;

import java.util.List;

/** 
 * 好友列表加载回调 
 */
public interface FriendListListener extends BaseUIListener{
	/** 
	 * 登录成功回调
	 */
	void onLoginSuccess(PlatformType type, String token);

	/** 
	 * 加载完成回调 
	 */
	void onFriendsLoaded(PlatformType type, String token, List<Friend> friends);
}
