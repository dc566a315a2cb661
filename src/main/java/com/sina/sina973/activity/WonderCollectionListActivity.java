/*
 * Hosts a WonderfulFragment. The back key asks the fragment to finish with its animation, applies
 * the closing transition and is consumed. New intents are forwarded to the fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WonderfulFragment;

/**
 * 精彩列表页面
 */
public class WonderCollectionListActivity extends BaseFragmentActivity {

  private WonderfulFragment fragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(2130772027, 2130772030);
    setContentView(2131492988);
    addFragment();
  }

  private void addFragment() {
    fragment = new WonderfulFragment();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace clears anything already in the container before the new fragment goes in.
    transaction.replace(2131296649, fragment);
    transaction.commitAllowingStateLoss();
  }


  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Finishing goes through the fragment, and the transition here is applied right after it.
      fragment.finishWithAnimation();
      overridePendingTransition(2130772030, 2130772029);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The null guard skips forwarding when no fragment exists.
    if(fragment != null){
      fragment.onNewIntent(intent);
    }
  }
}
