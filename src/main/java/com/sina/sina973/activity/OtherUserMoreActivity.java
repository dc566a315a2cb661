/*
 * Displays an OtherUserMoreFragment in the detailLayout container, with an animated entry and an
 * intercepted back key that finishes the activity with a closing animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.OtherUserMoreFragment;

public class OtherUserMoreActivity extends BaseFragmentActivity {
	
	protected OtherUserMoreFragment fragment;
	
	private void showFragment() {
		if( fragment==null){
			fragment = new OtherUserMoreFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The layout must be set before this runs, because replace targets the detailLayout view
		// inside it.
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
		
		// Only back is consumed; every other key follows the base class's key handling.
		return super.onKeyDown(keyCode, event);
	}
}
