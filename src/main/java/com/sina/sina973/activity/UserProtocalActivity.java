/*
 * Hosts a WebViewFragment in the activity's container, with a slide-in transition on open. The
 * back key always finishes the page with the closing transition, instead of letting the web
 * content navigate back.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WebViewFragment;

/**
 * 用户协议页面
 */
public class UserProtocalActivity extends BaseFragmentActivity {

    protected WebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        addFragment();
    }

    private void addFragment() {
        // On a fresh instance the field is null, so a new fragment is created here.
        if (fragment == null) {
            fragment = new WebViewFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in the container.
        transaction.replace(2131296649, fragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
