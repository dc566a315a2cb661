/*
 * Landscape video screen that reuses its parent's behavior, supplying only videolandscape_activity
 * as its layout.
 */
package com.sina.sina973.video;

import com.sina.sina97973.R;
import com.sina.sinagame.video.SinaVideoLandscapeActivity;

public class Sina973VideoLandscapeActivity extends SinaVideoLandscapeActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.videolandscape_activity;
	}

}
