/*
 * Hosts the phone login screen: it slides in from the right, places PhoneLoginFragment in the
 * shared container and slides out when back is pressed. launchLogin is a static entry point that
 * opens the "/login" route through UrlRouter.
 */
package com.sina.sina973.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PhoneLoginFragment;
import com.sina.sina973.pageRouter.UrlRouter;

public class LoginActivity extends BaseFragmentActivity {
	protected PhoneLoginFragment loginFragment;

	/**
	 * Static, so callers need only a Context, not an instance of this activity.
	 */
	public static void launchLogin(Context fromActivity){
		UrlRouter.openUrl(fromActivity, "/login", null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.translate_right_side_in, R.anim.anim_not_change);
		setContentView(R.layout.fragment_container);
		showLoginFragment();
	}

	private void showLoginFragment() {
		// Created on first use and reused if this method runs again on the same instance.
		if (loginFragment == null) {
			loginFragment = new PhoneLoginFragment();
		}
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, loginFragment);
		fragmentTransaction.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the mirrored slide-out animation; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.anim_not_change, R.anim.translate_right_side_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
