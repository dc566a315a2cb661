/*
 * Receives a SharePlatform chosen elsewhere; ShareManager implements it to update its current
 * platform.
 */
package com.sina.sinagame.share.callback;

/**
 * 用于重定向获取Callback
 */
public interface PlatformReceiver {
	public void returnPlatform(SharePlatform platform);

}
