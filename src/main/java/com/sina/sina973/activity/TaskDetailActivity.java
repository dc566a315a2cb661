/*
 * Copies the "task_detail_type" string extra from the launching intent into a new
 * TaskDetailFragment's arguments under the same key, then shows that fragment in content_frame.
 * Back finishes the screen with a slide-out animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.TaskDetailFragment;
import com.sina.sina97973.R;

/**
 * 任务详情页
 * 
 */
public class TaskDetailActivity extends BaseFragmentActivity {
	/**
	 * The empty default is overwritten in onCreate; getStringExtra returns null when the extra is
	 * absent, so the fragment can receive a null type.
	 */
	private String detailType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before addFragment, because addFragment copies this value into the fragment's
		// arguments.
		detailType = getIntent().getStringExtra("task_detail_type");

		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		setContentView(R.layout.content_frame);
		addFragment();
	}

	/**
	 * 添加Fragment
	 */
	private void addFragment() {
		taskDetailFragment = new TaskDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("task_detail_type", detailType);
		// Arguments are attached before the transaction adds the fragment, so they are already in
		// place when the fragment reads them.
		taskDetailFragment.setArguments(bundle);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.content_frame, taskDetailFragment);
		fragmentTransaction.commit();
	}

	private TaskDetailFragment taskDetailFragment;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
