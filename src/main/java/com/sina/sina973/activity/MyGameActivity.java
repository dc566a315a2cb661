/*
 * Hosts a GameRecordFragment in the detailLayout container. On first creation, showFragment shows
 * one. Each new intent delivered to the running activity builds a fresh GameRecordFragment and
 * replaces the current one, so the screen starts over from a new fragment instead of updating the
 * old one.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GameRecordFragment;

public class MyGameActivity extends BaseFragmentActivity {
	
	protected GameRecordFragment fragment;

	private void showFragment() {
		if( fragment==null){
			fragment = new GameRecordFragment();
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
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike showFragment, this always makes a new instance, and the field is pointed at it so
		// later code refers to the fragment now in the container.
		fragment = new GameRecordFragment();
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		fragmentTransaction.commit();
	}
}
