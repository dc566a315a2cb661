/*
 * Manager-level listener that onComplete notifies when some work finishes.
 */
package com.sina.sinagame.share.callback;

import com.android.overlay.BaseManagerInterface;

public interface ManagerCallback extends BaseManagerInterface {

    public void onComplete();

}
