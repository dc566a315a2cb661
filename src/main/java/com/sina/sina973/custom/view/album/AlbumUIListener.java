/*
 * Extends BaseUIListener with a callback that receives the new overlay flag.
 */
package com.sina.sina973.custom.view.album;

import com.android.overlay.BaseUIListener;

public interface AlbumUIListener extends BaseUIListener {
	public void onOverlayToggle(boolean isOverlay);
}
