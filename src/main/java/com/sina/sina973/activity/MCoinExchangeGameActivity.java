/*
 * Hosts RedeemFragment in the shared container, entering with a slide-in from the right. The back
 * key finishes the activity with the matching slide-out animation, and other keys fall through to
 * default handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.RedeemFragment;

public class MCoinExchangeGameActivity extends BaseFragmentActivity {

	protected RedeemFragment exchangeFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.translate_right_side_in, R.anim.anim_not_change);
		setContentView(R.layout.fragment_container);
		showExchangeFragment();
	}
	
	private void showExchangeFragment() {
		// Created on first use and reused if this method runs again on the same instance.
		if (exchangeFragment == null) {
			exchangeFragment = new RedeemFragment();
		}
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, exchangeFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the exit uses the slide-out animation rather than the default
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.anim_not_change, R.anim.translate_right_side_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
