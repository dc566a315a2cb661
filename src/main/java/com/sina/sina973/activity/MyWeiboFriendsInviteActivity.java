/*
 * Hosts an InviteFriendsFragment in the detailLayout container. Activity results go to the
 * fragment before the base class processes them, so onCreate must already have set the fragment
 * field when a result arrives. Back finishes the activity with a closing animation.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.InviteFriendsFragment;

public class MyWeiboFriendsInviteActivity extends BaseFragmentActivity {
	
	private InviteFriendsFragment fragment;
	
	private void showFragment() {
		if (fragment == null) {
			fragment = new InviteFriendsFragment();
		}
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace leaves only this fragment in the container, clearing any that was already placed
		// there.
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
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
