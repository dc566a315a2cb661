/*
 * Shows an AttendForumFragment in the detailLayout container, with an opening animation on start
 * and a closing one when back finishes the activity.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AttendForumFragment;

public class MyAttendForumActivity extends BaseFragmentActivity {

	protected AttendForumFragment fragment;

	private void showFragment() {
		if (fragment == null) {
			fragment = new AttendForumFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace first removes any fragments the container already holds, such as one the
		// fragment manager restored after recreation, and then inserts this one.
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
