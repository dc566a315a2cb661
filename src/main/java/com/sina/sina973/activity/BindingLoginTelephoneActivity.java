/*
 * Hosts a PhoneBindFragment with a slide-in animation and lets it see each key press before
 * default handling. New intents are forwarded to it.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PhoneBindFragment;

public class BindingLoginTelephoneActivity extends BaseFragmentActivity {

	private PhoneBindFragment fragment ;
	   private void initFragment(){
			fragment = new PhoneBindFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, fragment);
			// commitAllowingStateLoss lets the add go ahead even if state was already saved.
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
		// The fragment's result is discarded and super.onKeyDown still runs, so Back's default
		// handling follows whatever the fragment did.
		fragment.handleBackKey(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	  @Override
		protected void onNewIntent(Intent intent) {
			// super first passes the intent to AccountManager through BaseFragmentActivity.
			super.onNewIntent(intent);
			if(fragment != null){
				fragment.onNewIntent(intent);
			}
		}
	
}
