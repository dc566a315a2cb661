/*
 * Hosts an InviteContactsFragment in the detailLayout container, shown once setContentView has
 * built the layout, and finishes with a closing animation on back.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.InviteContactsFragment;

public class MyPhoneInviteActivity extends BaseFragmentActivity {
	
	private InviteContactsFragment fragment;
	
	private void showFragment() {
		if (fragment == null) {
			fragment = new InviteContactsFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace, rather than add, removes any fragment the manager has already placed in the
		// container before this one goes in.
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
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
