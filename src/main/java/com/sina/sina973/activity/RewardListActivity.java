/*
 * Hosts a RewardListFragment in framelayout_content and passes new intents and the back key to it,
 * so the fragment decides how back navigation behaves. Back is resolved in priority order:
 * fragment interception, closing an opened view, going back inside the fragment, and finally the
 * fragment's exit. The fragment reference is set in addFragment, cleared in onDestroy, and
 * null-checked before every use.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sina.sina973.fragment.RewardListFragment;
import com.sina.sina97973.R;

/**
 * 活动页
 * 
 */
public class RewardListActivity extends BaseFragmentActivity {

	 public  RewardListFragment rewardListFragment;
	public RewardListActivity(){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_list_activity);
		addFragment();
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, onNewIntent and onKeyDown find null and skip the fragment.
		rewardListFragment=null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void addFragment() {
		rewardListFragment = new RewardListFragment();
		FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.framelayout_content,rewardListFragment);
		fragmentTransaction.commit();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents that arrive while no fragment is held are ignored.
		if(rewardListFragment!=null){			
			rewardListFragment.handleNewIntent(intent);
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // When the fragment intercepts, its own onKeyDown return value decides whether the
			 // key counts as handled.
			 if(rewardListFragment!=null&&rewardListFragment.interceptsKeyDown()){
				 result=rewardListFragment.onKeyDown(keyCode,event);
            }else{
            	 // An opened view is closed before any in-fragment history step, and exit runs
            	 // only when neither applies.
            	 if(rewardListFragment!=null&&rewardListFragment.getOpenedView() != null){
 					rewardListFragment.closeOpenedView();
 				}else if(rewardListFragment!=null&&rewardListFragment.canGoBack()){
 					rewardListFragment.goBack();
 				}else if(rewardListFragment!=null){					
 						rewardListFragment.exit();
 				}
        		// True is returned even when the fragment is null, in which case the back key does
        		// nothing.
        		result = true;
            }
          
           
        } else {
            result = super.onKeyDown(keyCode, event);
        }
		return result;
	}
	
}
