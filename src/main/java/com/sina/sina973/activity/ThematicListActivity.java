/*
 * Shows a ThematicListFragment in list_content beneath a title bar with a white background and the
 * thematic_title text. Tapping the title bar's image and pressing back both finish the screen with
 * the same slide-out animation. Activity results delivered here are also handed to the fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.sina.sina973.fragment.ThematicListFragment;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sina97973.R;

public class ThematicListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private View titleLayout;
	private ThematicListFragment thematicListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		setContentView(R.layout.thematic_activity);
		addListFragment();
		setupTitleBar();
	}

	private void setupTitleBar() {
		// main_title_layout comes from the thematic_activity layout, so this must run after
		// setContentView.
		titleLayout = findViewById(R.id.main_title_layout);
		ViewUtils.setBackgroundRes(titleLayout, R.color.white);
		ViewUtils.setText(titleLayout, getResources().getString(
				R.string.thematic_title));
		// The activity itself is the listener; onClick tells clicks apart by view id.
		ViewUtils.setImageClickListener(titleLayout, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
		return result;
	}

	private void addListFragment() {
		thematicListFragment = new ThematicListFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.list_content, thematicListFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the empty_img id is handled; clicks on any other id do nothing.
		case R.id.empty_img:
			finish();
			overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the fragment only while it is held; otherwise only the superclass handles
		// them.
		if (thematicListFragment != null) {
			thematicListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
