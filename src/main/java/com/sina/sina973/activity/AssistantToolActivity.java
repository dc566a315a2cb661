/*
 * Hosts an AssistantListFragment in the single-fragment layout with slide animations. On Back it
 * finishes with a slide-right exit.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AssistantListFragment;

public class AssistantToolActivity extends BaseFragmentActivity {
	
	protected AssistantListFragment fragment;

	private void initFragment() {
		// A new fragment is created only when none is set yet, so another initFragment call reuses
		// the same instance.
		if(fragment==null){
			fragment = new AssistantListFragment();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
				R.anim.activity_fragment_push_none_anim);
		setContentView(R.layout.single_fragment_activity);
		initFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the slide-right exit replaces the default transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.activity_fragment_push_none_anim, R.anim.activity_fragment_slide_right_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
