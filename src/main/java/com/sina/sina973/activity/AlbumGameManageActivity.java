/*
 * Hosts an AlbumGameEditFragment with a slide-in animation and delegates key handling to it.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AlbumGameEditFragment;

/**
 * 管理专辑游戏列表
 */
public class AlbumGameManageActivity extends BaseFragmentActivity{

	private AlbumGameEditFragment fragment;

	private void initFragment()
	{
		fragment = new AlbumGameEditFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commitAllowingStateLoss();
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
		if (fragment != null){
			// Once fragment is set, every key event's result comes from handleBackKey and
			// super.onKeyDown is not reached. The fragment alone decides what Back and other keys
			// do.
			return fragment.handleBackKey(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
