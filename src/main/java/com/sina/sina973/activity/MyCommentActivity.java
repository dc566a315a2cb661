/*
 * Hosts a CommentListFragment2 in the detailLayout container. Activity results run through the
 * base class first and are then forwarded to the fragment. The back key finishes the activity with
 * a closing animation.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CommentListFragment2;

public class MyCommentActivity extends BaseFragmentActivity {

	protected CommentListFragment2 fragment;

	private void showFragment() {
		if (fragment == null) {
			fragment = new CommentListFragment2();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base handling runs before the fragment sees the result, and the null check skips
		// results that arrive when no fragment was created.
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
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
			// finish followed by overridePendingTransition gives the closing animation, and
			// returning true stops the default back handling.
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
