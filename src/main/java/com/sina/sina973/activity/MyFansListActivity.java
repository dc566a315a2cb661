/*
 * Shows a MyFansListFragment in the detailLayout container. onCreate sets an entry animation, and
 * the back key finishes the activity with a closing animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.MyFansListFragment;

public class MyFansListActivity extends BaseFragmentActivity {

	protected MyFansListFragment fragment;

	private void showFragment() {
		if (fragment == null) {
			fragment = new MyFansListFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace clears any fragment already in the container, so only this instance stays
		// attached there.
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
		// Only the back key is intercepted; every other key goes to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
