/*
 * Hosts a WithdrawRecordFragment and forwards activity results, new intents and every key press to
 * it.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WithdrawRecordFragment;

public class WithDrawRecordListActivity extends BaseFragmentActivity {

    private WithdrawRecordFragment fragment;

    private void addFragment() {
        fragment = new WithdrawRecordFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131296649, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; super.onActivityResult is not called.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        addFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's return value is ignored, and default handling runs for every key.
        fragment.handleBackKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent i) {
        // The new intent goes straight to the fragment created in onCreate, without calling
        // super.onNewIntent.
        fragment.onNewIntent(i);
    }
}
