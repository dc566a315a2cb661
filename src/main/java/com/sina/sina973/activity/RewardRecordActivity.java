/*
 * Shows a RewardRecordFragment in content_frame with a slide-in animation. Every key press goes to
 * the fragment first and then to the default activity handling, whatever the fragment returns.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.RewardRecordFragment;
import com.sina.sina97973.R;

/**
 * 我得奖励页
 * 
 */
public class RewardRecordActivity extends BaseFragmentActivity {

	private RewardRecordFragment rewardRecordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		setContentView(R.layout.content_frame);
		addFragment();
	}

	private void addFragment() {
		rewardRecordFragment = new RewardRecordFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.content_frame, rewardRecordFragment);
		// commitAllowingStateLoss lets the add go through even after the activity state has been
		// saved, and the add may then be missing from the restored state.
		fragmentTransaction.commitAllowingStateLoss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment is created in onCreate, so it is set by the time keys arrive; its return
		// value is ignored, and back finishes through the default handling without the slide-out
		// animation.
		rewardRecordFragment.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
