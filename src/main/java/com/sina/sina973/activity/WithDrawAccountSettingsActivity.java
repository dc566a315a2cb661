/*
 * Hosts an AccountSettingFragment. Activity results go to the fragment alone when it exists. Every
 * key press is shown to the fragment before the default handling runs.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.AccountSettingFragment;

public class WithDrawAccountSettingsActivity extends BaseFragmentActivity {

    private AccountSettingFragment fragment;

    private void addFragment() {
        fragment = new AccountSettingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131296649, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a fragment, super.onActivityResult is skipped; without one, only the base class
        // handles the result.
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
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
        // Every key reaches the fragment, not only back, and its result is ignored before default
        // handling runs.
        fragment.handleBackKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
