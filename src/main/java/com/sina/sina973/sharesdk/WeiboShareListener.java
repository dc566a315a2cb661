package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

public interface WeiboShareListener extends BaseManagerInterface,
		BaseUIListener {
	/**
	 * Declares one callback that reports a share status as a type string with an int result.
	 */
	public void onShareStatus(String type, int result);

}
