/*
 * Hosts a ChangePhoneFragment in the detailLayout container. Every key press first goes to the
 * fragment's handleBackKey, whose result is ignored. The base class then decides whether the key
 * is consumed.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ChangePhoneFragment;

public class PhoneNumberChangeActivity extends BaseFragmentActivity {
	
	private ChangePhoneFragment fragment;
	
	private void showFragment() {
		fragment = new ChangePhoneFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.detailLayout, fragment);
		// commitAllowingStateLoss avoids an exception if the activity state was already saved,
		// though the transaction may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(2130772027,
				2130772030);
		setContentView(2131492988);
		showFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		fragment.handleBackKey(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
