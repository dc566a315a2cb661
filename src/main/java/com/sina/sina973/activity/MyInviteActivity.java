/*
 * Displays a ShareInviteFragment in the detailLayout container, with an entry animation on start
 * and a back key that finishes the activity with a closing animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ShareInviteFragment;

public class MyInviteActivity extends BaseFragmentActivity {
	
	private ShareInviteFragment fragment;
	
	private void showFragment() {
		if(fragment == null) {
			fragment = new ShareInviteFragment();
		}
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace swaps out anything already in the container, so afterwards the container holds
		// only this fragment.
		transaction.replace(R.id.detailLayout, fragment);
		transaction.commit();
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
			finish();
			overridePendingTransition(2130772030,
					2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
