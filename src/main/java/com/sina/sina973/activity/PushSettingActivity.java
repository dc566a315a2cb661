/*
 * Shows the push settings screen. onCreate inflates push_setting_activity, adds the settings
 * fragment into list_content, then sets up the title bar. The title bar's return button and the
 * hardware Back key both close the screen with the same slide-out animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.sina.sina973.f.p;
import com.sina.sina973.fragment.pq;
import com.sina.sina97973.R;

/**
 * 
 * @ClassName: PushSettingActivity
 * @Description: 推送设置页面
 * 
 */
public class PushSettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private pq pushSettingFragment;
	// 头部
	private View titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
		this.setContentView(R.layout.push_setting_activity);
		initFragment();
		initTitle();
	}

	/**
	 * 初始化标题布局
	 */
	private void initTitle() {
		// 标题
		titleLayout = findViewById(R.id.main_title_layout);
		p.c(titleLayout, R.color.white);
		p.a(titleLayout, getResources().getString(R.string.push_setting_title));
		// Registers this activity as the title bar's click listener, which is what routes the
		// return button to onClick.
		p.a(titleLayout, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initFragment() {
		pushSettingFragment = new pq();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, so the fragment goes into list_content alongside anything
		// already there.
		transaction.add(R.id.list_content, pushSettingFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled; clicks from any other view fall through the switch
		// and do nothing.
		switch (v.getId()) {
		case R.id.title_turn_return:
			finish();
			overridePendingTransition(R.anim.push_still, R.anim.push_right_out);
			break;
		}

	}
}
