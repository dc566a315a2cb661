/*
 * Shows a UserDetailFragment in content_frame with a slide-in animation and closes with a
 * slide-out animation on back. The fragment is created only if none is held yet, so repeated calls
 * to addFragment reuse the same instance.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.UserDetailFragment;
import com.sina.sina97973.R;

/**
 * 个人资料页
 * 
 * 
 */
public class UserDetailActivity extends BaseFragmentActivity {

	protected UserDetailFragment userDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		setContentView(R.layout.content_frame);

		addFragment();
	}

	/**
	 * 动态加载UserDetailFragment
	 */
	public void addFragment() {
		// The fragment is created only on the first call; later calls add the instance already
		// held in this field.
		if (userDetailFragment == null) {
			userDetailFragment = new UserDetailFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.content_frame, userDetailFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
            // Consumes the back key so the default handling does not finish the activity a second
            // time.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
}
