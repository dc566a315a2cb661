/*
 * Callbacks for the stages of a share request. Each one receives the platform and the request
 * code.
 */
package com.sina.sinagame.share.callback;

public interface PlatformStateListener {
	/**
	 * 开始调用接口回调。
	 */
	public void onShareStarted(SharePlatform platform, int requestCode);

	/**
	 * 分享成功
	 */
	public void onShareSucceeded(SharePlatform platform, int requestCode);

	/**
	 * 分享失败
	 */
	public void onShareFailed(SharePlatform platform, int requestCode);
}
