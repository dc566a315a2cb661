/*
 * Shows a MessageCenterFragment in the detailLayout container of the shared layout, opening with
 * one transition animation and closing with another when back is pressed.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.MessageCenterFragment;

public class MyMessageActivity extends BaseFragmentActivity{
	
	protected MessageCenterFragment fragment;

	private void showFragment() {
		if (fragment == null) {
			fragment = new MessageCenterFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		fragmentTransaction.commit();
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
			// The back key is consumed here: the activity finishes itself, and the closing
			// animation is set right after finish so that it applies to this exit.
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
