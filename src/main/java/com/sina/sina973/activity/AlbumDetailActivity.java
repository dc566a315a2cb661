/*
 * Hosts an AlbumDetailFragment and logs a read event on creation. It forwards Back presses and new
 * intents to the fragment. Back is handed entirely to fragment.finishActivity and consumed, so
 * this method itself neither finishes the activity nor sets an exit animation.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.fragment.AlbumDetailFragment;

import app.analytics.AnalyticsFacade;

public class AlbumDetailActivity extends BaseFragmentActivity {

	AlbumDetailFragment fragment;

	private void initFragment() {
		fragment = new AlbumDetailFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		// commitAllowingStateLoss does not throw if state was already saved, but the transaction
		// may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
				R.anim.activity_fragment_push_none_anim);
		setContentView(R.layout.single_fragment_activity);
		initFragment();
        // Logged on every onCreate, so a recreated activity logs again.
        AnalyticsFacade.onEvent(this, PageSourceKeys.hejiDetailReadKey, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// fragment is assigned in onCreate, before any key event can arrive.
			fragment.finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// super first hands the intent to AccountManager in BaseFragmentActivity, then the
		// fragment receives it. getIntent() is not replaced.
		super.onNewIntent(intent);

		if (fragment != null) {
			fragment.onNewIntent(intent);
		}

	}
}
