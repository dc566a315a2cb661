/*
 * Shows a CommentListFragment in the single-fragment container with slide-in and slide-out
 * animations, and finishes itself on Back.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CommentListFragment;

public class AlbumCommentActivity extends BaseFragmentActivity{

	private CommentListFragment fragment;

	private void initFragment()
	{
		fragment = new CommentListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container before adding the new one.
		ft.replace(R.id.fragment_container, fragment);
		// Plain commit throws if called after state is saved; here it runs inside onCreate.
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
		// Only Back is intercepted; other keys fall through to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.activity_fragment_push_none_anim, R.anim.activity_fragment_slide_right_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
