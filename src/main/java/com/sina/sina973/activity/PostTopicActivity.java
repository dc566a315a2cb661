/*
 * Hosts a PostTopicFragment in the detailLayout container. Activity results go through the base
 * class and then to the fragment. The back key never finishes the activity directly; it asks the
 * fragment to confirm the exit and is always consumed.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PostTopicFragment;

public class PostTopicActivity extends BaseFragmentActivity {
	
	PostTopicFragment fragment;
	
	private void showFragment(){
		if(fragment==null){
			fragment = new PostTopicFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        
		fragmentTransaction.replace(R.id.detailLayout, fragment);
		// commitAllowingStateLoss avoids the exception that commit raises after state has been
		// saved.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(2130772027, 2130772030);
		setContentView(2131492988);
		
		showFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出前判断
			if(fragment != null){
				fragment.confirmExit();
			}
			// Because this returns true even when no fragment exists, back does nothing in that
			// case.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
