/*
 * Shows a MoreFragment full screen, with transition animations on entry and on exit. Activity
 * results go to the fragment before the base class handles them. The back key finishes the
 * activity with its own closing animation instead of the default back handling.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.MoreFragment;

public class MoreActivity extends BaseFragmentActivity {
	
	private MoreFragment fragment;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(2130772027, 2130772030);
		setContentView(2131492988);
		showFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, and overridePendingTransition right after
			// finish sets the closing animation.
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showFragment() {
		// 展现 MoreFragment
		fragment = new MoreFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.detailLayout, fragment);
		fragmentTransaction.commit();
	}
}
