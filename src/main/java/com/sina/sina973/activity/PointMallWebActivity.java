/*
 * Reuses the common web activity but makes createFragment supply a PayWebFragment as its web
 * fragment.
 */
package com.sina.sina973.activity;

import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.fragment.PayWebFragment;

public class PointMallWebActivity extends CommonWebActivity{

	@Override
	protected void createFragment() {
		webFragment = new PayWebFragment();
	}
	
}
