/*
 * Shows an AlbumImageBrowseFragment in the photo-browse layout with photo slide animations.
 * refreshBrowser calls the fragment's cancel, and each key press goes to the fragment first.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AlbumImageBrowseFragment;

public class AlbumImageBrowseActivity extends BaseFragmentActivity{

	private AlbumImageBrowseFragment fragment;
	public void refreshBrowser(){
		fragment.cancel();
	}
	
	

	public void initFragment(){
		FragmentManager manager = getSupportFragmentManager();
		fragment = new AlbumImageBrowseFragment();
		FragmentTransaction ft = manager.beginTransaction();
		// Uses picture_browse_container from photo_browse_layout, not the fragment_container the
		// other activities use.
		ft.add(R.id.picture_browse_container, fragment);
		ft.commit();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_photo_slide_left_enter, R.anim.activity_photo_slide_right_exit);
		setContentView(R.layout.photo_browse_layout);
		initFragment();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment's return value is ignored and super still handles the key, so Back also
		// runs the default behavior.
		fragment.handleKeyDown(keyCode,event);
		return super.onKeyDown(keyCode, event);
		
	}
}
