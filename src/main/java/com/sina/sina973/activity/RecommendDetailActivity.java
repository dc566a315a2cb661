/*
 * Shows a single RecommendDetailFragment in the content_frame container, sliding in when created
 * and sliding out when back is pressed. onCreate sets the content view before addFragment so that
 * the container view exists when the fragment transaction runs.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.RecommendDetailFragment;
import com.sina.sina97973.R;

/**
 * “推荐”的详细页面
 */
public class RecommendDetailActivity extends BaseFragmentActivity {

	private RecommendDetailFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling this in onCreate applies the slide-in animation to the opening of this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		setContentView(R.layout.content_frame);
		addFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called right after finish so that the slide-out animation replaces the default exit
            // animation.
            overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
		return result;
	}

	/**
	 * 把Fragment添加到Activity
	 */
	private void addFragment() {
		contentFragment = new RecommendDetailFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.content_frame,contentFragment);
		fragmentTransaction.commit();
	}

}
