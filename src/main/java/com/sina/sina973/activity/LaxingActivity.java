/*
 * Reuses the common web activity but supplies LaxinShareFragment through the createFragment hook.
 */
package com.sina.sina973.activity;

import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.bussiness.web.LaxinShareFragment;

public class LaxingActivity extends CommonWebActivity {
	@Override
	protected void createFragment() {
		webFragment = new LaxinShareFragment();
	}
}
