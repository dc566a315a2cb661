/*
 * Abstract listener whose methods are all empty, so a subclass overrides only the events it needs.
 * AuthorizeCallbackAdapter calls them on the UI thread with the platform type, one method per
 * action and outcome.
 */
package com.sina.sinagame.sharesdk;

import com.sina.sinagame.share.platforms.PlatformType;

public abstract class ShareActionListener {

	public void onAuthorizeCancel(PlatformType platformType) {
	}

	public void onAuthorizeFail(PlatformType platformType) {
	}

	/**
	 * Carries a text message for the platform, delivered through notifyAuthorizeMessage.
	 */
	public void onAuthorizeMessage(PlatformType platformType, String message) {
	}

	public void onAuthorizeSuccess(PlatformType platformType) {
	}

	public void onInviteCancel(PlatformType platformType) {
	}

	public void onInviteFail(PlatformType platformType) {
	}

	public void onInviteSuccess(PlatformType platformType) {
	}

	public void onLoginCancel(PlatformType platformType) {
	}

	public void onLoginFail(PlatformType platformType) {
	}

	public void onLoginSuccess(PlatformType platformType) {
	}

	public void onLogoutCancel(PlatformType platformType) {
	}

	public void onLogoutFail(PlatformType platformType) {
	}

	public void onLogoutSuccess(PlatformType platformType) {
	}

	public void onShareCancel(PlatformType platformType) {
	}

	public void onShareFail(PlatformType platformType) {
	}

	public void onShareSuccess(PlatformType platformType) {
	}

	public void onUnauthorizeCancel(PlatformType platformType) {
	}

	public void onUnauthorizeFail(PlatformType platformType) {
	}

	public void onUnauthorizeSuccess(PlatformType platformType) {
	}

	public void onUserInfoFail(PlatformType platformType) {
	}

	/**
	 * When delivered by AuthorizeCallbackAdapter, userInfo is the current account string from
	 * AccountManager.
	 */
	public void onUserInfoSuccess(PlatformType platformType, String userInfo) {
	}

}
