/*
 * Shows the cache settings screen: a CacheSettingsFragment in fl_game_content of the setting
 * layout, plus a title bar styled in code. Both the title bar's image click and Back finish with
 * the bottom slide-out. Activity results are passed straight to the fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CacheSettingsFragment;
import com.sina.sina973.utils.ViewUtils;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private CacheSettingsFragment contentFragment;

	private void initFragment() {
		contentFragment = new CacheSettingsFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add((R.id.fl_game_content), contentFragment);
		ft.commit();
	}
	private View titleBar;

	private void initTitleBar() {
		// The title bar is looked up after setContentView, because set_title lives in
		// activity_setting. ViewUtils gives it a white background, the signal_setting text in dark
		// grey and the back arrow image, and routes the image's clicks to onClick.
		titleBar = findViewById(R.id.set_title);
		ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
		ViewUtils.setText(titleBar, getResources().getString(R.string.signal_setting));
		ViewUtils.setTextColor(titleBar, Color.parseColor("#343434"));
		ViewUtils.setImageResource2(titleBar, R.drawable.title_bar_back);
		ViewUtils.setImageClickListener(titleBar, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
		setContentView((R.layout.activity_setting));
		// The fragment is committed before the title bar is styled. The two steps do not depend on
		// each other.
		initFragment();
		initTitleBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Matches a raw id value instead of an R constant. A click from any view with a
			// different id falls through and does nothing.
			case 2131298411:
				finish();
				overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// contentFragment is set in onCreate, so it is present when a result is delivered. The
		// result goes only to the fragment.
		contentFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
