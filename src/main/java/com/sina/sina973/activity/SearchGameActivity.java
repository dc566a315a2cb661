/*
 * Hosts a SearchGameFragment in the base layout's mainContent container and passes activity
 * results on to it. Back closes the screen with the show-in/show-out animations.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.SearchGameFragment;

public class SearchGameActivity extends BaseFragmentActivity {
	private SearchGameFragment contentFragment;

	private void initFragment() {
		contentFragment = new SearchGameFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace() clears anything already in mainContent, so the container holds only this
		// fragment.
		ft.replace((R.id.mainContent), contentFragment);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.s_show_in, R.anim.s_show_out);
		setContentView((R.layout.activity_base));
		initFragment();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.s_show_in, R.anim.s_show_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result reaches the fragment after the base class has handled it. The null check
		// skips forwarding when no fragment has been created yet.
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
