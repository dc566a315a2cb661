/*
 * Declares one callback that reports an event for a platform id, with an int argument named
 * accessTokenChanged.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.BaseManagerInterface;
import com.android.overlay.BaseUIListener;

public interface PlatformListener  extends BaseManagerInterface,
BaseUIListener{

    public void onPlatformEvent(String platformId, int accessTokenChanged);
}
