/*
 * Process-wide singleton holding the app key and secret; the static context is replaced on every
 * getInstance call, so getPackageName uses whichever context was passed last.
 */
package com.sina.game.apppromoterlib.info;

import android.content.Context;

public class AppConfig {

	private static Context context;

	private String appKey;

	private String appSecret;

	private static AppConfig instance = null;

	public static synchronized AppConfig getInstance(Context context) {
		AppConfig.context = context;
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig() {
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
