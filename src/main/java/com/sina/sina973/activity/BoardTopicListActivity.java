/*
 * Hosts a BoardTopicListFragment and records a section-detail read event on creation. On Back it
 * finishes with the slide-right exit animation.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.fragment.BoardTopicListFragment;

import app.analytics.AnalyticsFacade;

public class BoardTopicListActivity extends BaseFragmentActivity {

	private BoardTopicListFragment fragment;

	private void initFragment() {
		fragment = new BoardTopicListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, fragment);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
				R.anim.activity_fragment_push_none_anim);
		setContentView(R.layout.single_fragment_activity);
		initFragment();
		// Sent after the fragment transaction is committed. It fires on every onCreate, including
		// after recreation.
		AnalyticsFacade.onEvent(this, PageSourceKeys.sectionDetailReadKey, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the exit animation replaces the default one; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_fragment_push_none_anim,
					R.anim.activity_fragment_slide_right_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
