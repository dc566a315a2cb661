/*
 * Result page for a successful or failed withdrawal. It hosts a WithdrawResultFragment that sees
 * every key press before the default handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.WithdrawResultFragment;

/**
 * 提现成功失败的结果页面
 */
public class WithDrawResultActivity extends BaseFragmentActivity {

    private WithdrawResultFragment fragment;

    private void addFragment() {
        // A new fragment is created each time and added on top of the container's contents.
        fragment = new WithdrawResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131296649, fragment);
        transaction.commitAllowingStateLoss();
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
        // Every key reaches the fragment first, and its result is ignored before default handling
        // runs.
        fragment.handleKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
