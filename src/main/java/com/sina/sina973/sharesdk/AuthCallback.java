package com.sina.sina973.sharesdk;

import com.android.overlay.BaseUIListener;

public interface AuthCallback extends BaseUIListener {

	/**
	 * @param message 错误信息
	 * @param code 错误码
	 */
	public void onFailure(String message, CodeNumber code);

	/**
	 * Unlike onFailure, the code here is a plain string.
	 */
	public void onWarning(String message, String code);
}
