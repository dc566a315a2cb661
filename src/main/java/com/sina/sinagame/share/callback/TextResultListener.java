/*
 * UI listener that receives one string result, named authcode, through onResult.
 */
package com.sina.sinagame.share.callback;

import com.android.overlay.BaseUIListener;

public interface TextResultListener extends BaseUIListener {
    public void onResult(String authcode);
}
