/*
 * Hosts a WeiboVideoCommentDetailFragment and forwards activity results and the back key to it. On
 * back the fragment reacts first, but default handling always runs afterwards, so the fragment
 * cannot stop it.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WeiboVideoCommentDetailFragment;

public class WeiboVideoCommentDetailActivity extends BaseFragmentActivity {

    private WeiboVideoCommentDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        addFragment();
    }

    private void addFragment() {
        // A new fragment is created every time, with no check for an existing one.
        fragment = new WeiboVideoCommentDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131296649, fragment);
        transaction.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only when it exists, after the base class has seen them.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment's return value is ignored; super.onKeyDown runs for back and every
            // other key.
            fragment.handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
