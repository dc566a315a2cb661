/*
 * Replaces the shared AuthorizeManager instance with this subclass when the class loads, and
 * supplies its own callback adapters. The static block unregisters the instance currently held,
 * assigns a new Sina973AuthorizeManager to that inherited field, and registers it with
 * RunningEnvironment.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.sharesdk.AuthorizeManager;

/**
 * 973授权管理类
 */
public class Sina973AuthorizeManager extends AuthorizeManager {

	static {
		RunningEnvironment.getInstance().removeManager(Sina973AuthorizeManager.instance);
		instance = new Sina973AuthorizeManager();
		RunningEnvironment.getInstance().addManager(Sina973AuthorizeManager.instance);
	}

	@Override
	public boolean isAuthorized(Activity activity, PlatformType platform) {
		return super.isAuthorized(activity, platform);
	}

	@Override
	public boolean isAuthorized() {
		return super.isAuthorized();
	}

	/**
	 * Each call builds a new adapter instance rather than reusing one; getLoginAdapter below does
	 * the same.
	 */
	@Override
	public AuthorizeCallbackAdapter getAuthorizeAdapter() {
		return new UserShareCallback();
	}

	@Override
	public AuthorizeCallbackAdapter getLoginAdapter() {
		return new ShareCallbackWithToast();
	}

}
