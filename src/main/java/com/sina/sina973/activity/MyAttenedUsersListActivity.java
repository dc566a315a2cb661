/*
 * Displays a MyAttenedUsersListFragment in the detailLayout container, with an animated entry and
 * a back key that finishes the activity with a closing animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.MyAttenedUsersListFragment;

public class MyAttenedUsersListActivity extends BaseFragmentActivity {
	
	protected MyAttenedUsersListFragment fragment;
	
	/**
	 * Public, so callers outside the class can trigger it. It reuses the held fragment if there is
	 * one and uses add, which leaves any fragment already in the container in place.
	 */
	public void showFragment() {
		if(fragment==null){
			fragment = new MyAttenedUsersListFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.detailLayout, fragment);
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
