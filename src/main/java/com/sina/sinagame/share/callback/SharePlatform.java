/*
 * One share target. share2 and invite2 start a share or an invite, and authorize2, logout and
 * isLoggedIn manage its login. handleActivityResult and onNewIntent receive what the host activity
 * passes in, as ShareManager forwards it.
 */
package com.sina.sinagame.share.callback;

import android.content.Intent;

import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.platforms.PlatformType;

/**
 * 分享平台
 */
public interface SharePlatform {
	/**
	 * 发起分享。
	 */
	public void share2(ShareParams share);

	/**
	 * 用于邀请页面。
	 */
	public void invite2(ShareParams share);

	public void sendShare(ShareParams share);

	public void authorize2();

	public void logout();

	public boolean isLoggedIn();

	public void clear();

	public PlatformType getType();

	public void handleActivityResult(int requestCode, int resultCode, Intent data);

	public void putExtra(String tag, ShareEventMarker marker);

	public boolean isAvailable();

	public void onNewIntent(Intent intent);

}
