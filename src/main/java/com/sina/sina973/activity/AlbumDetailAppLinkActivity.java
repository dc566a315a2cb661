/*
 * Same album-detail screen as AlbumDetailActivity without the analytics event. Back calls the
 * fragment's finishActivity, then sets the push-none/slide-right exit animations. New intents are
 * forwarded to the fragment after AccountManager sees them.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AlbumDetailFragment;

public class AlbumDetailAppLinkActivity extends BaseFragmentActivity{

	AlbumDetailFragment fragment;

	private void initFragment()
	{
		fragment = new AlbumDetailFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
		R.anim.activity_fragment_push_none_anim);
		setContentView(R.layout.single_fragment_activity);
		initFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.finishActivity();

			// Set after finishActivity so the closing transition uses these animations.
			overridePendingTransition(R.anim.activity_fragment_push_none_anim, R.anim.activity_fragment_slide_right_exit);

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (fragment != null) {
			fragment.onNewIntent(intent);

		}

	}
}
