/*
 * Declares a single callback that delivers a user's id, token string, point and diamond values and
 * account info together.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

public interface DonateInfoListener   extends BaseManagerInterface,
BaseUIListener {
	public void OnUserDonateInfoReceived(String uid, String stoken,
			String point, String diamond, AccountInfo info);

}
