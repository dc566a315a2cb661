/*
 * Hosts a PromotionListFragment in the detailLayout container. finish is overridden so that every
 * way of closing the activity plays the closing animation. All key presses are decided by the
 * fragment's handleBackKey, whose boolean becomes the return value.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PromotionListFragment;

public class PromotionListActivity extends BaseFragmentActivity {
	
	private PromotionListFragment fragment;

	private void showFragment() {
		if (fragment == null) {
			fragment = new PromotionListFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(2130772030, 2130772029);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492988);
		showFragment();
		// This is set after the fragment is committed but still within onCreate, so it still
		// applies to the transition into this screen.
		overridePendingTransition(2130772027, 2130772030);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return fragment.handleBackKey(keyCode, event);
	}
	
}
