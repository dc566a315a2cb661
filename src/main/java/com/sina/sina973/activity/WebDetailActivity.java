/*
 * Hosts a WebPageFragment2 and routes activity results, new intents and the back key to it. On
 * back, the fragment steps back through web history while it can. Once it cannot, the activity
 * finishes with the closing transition.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WebPageFragment2;

public class WebDetailActivity extends BaseFragmentActivity {

    protected WebPageFragment2 fragment;

    public void addFragment() {
        if (fragment == null) {
            fragment = new WebPageFragment2();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, unlike replace, places the fragment on top of anything already in the container.
        transaction.add(2131296649, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; super.onActivityResult is not called.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492988);
        addFragment();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 对于返回键的处理，在内部的webview去控制
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no fragment, or no web history left, control falls through to finishing the
            // activity.
            if (null != fragment && (fragment).canGoBack()) {
                return (fragment).handleBackKey(keyCode, event);
            }
            finish();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null guard skips forwarding when no fragment exists yet.
        if(fragment != null){
            fragment.onNewIntent(intent);
        }
    }
}
