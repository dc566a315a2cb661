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
	 * 加载失败回调
	 */
	void onFriendsLoadFailed(PlatformType type, String token);

	/** 
	 * 加载完成回调 
	 */
	void onFriendsLoaded(PlatformType type, String token, List<Friend> friends);
}
