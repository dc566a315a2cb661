/*
 * Withdrawal page hosting a WithdrawApplyFragment. Each key press first looks for a
 * WithDrawDialogFragment by tag in the fragment manager. When one is present, it gets the key, the
 * activity returns false, and default handling is skipped. Otherwise the apply fragment sees the
 * key and the default handling follows.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.custom.view.WithDrawDialogFragment;
import com.sina.sina973.fragment.WithdrawApplyFragment;

/**
 * 提现页面
 */
public class WithDrawActivity extends BaseFragmentActivity {

    private WithdrawApplyFragment fragment;

    private void addFragment() {
        fragment = new WithdrawApplyFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(2131296649, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; the base class never sees them.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        addFragment();
    }

    /**
     * Set by findOverlay and only read right after findOverlay has returned true in the same key
     * event.
     */
    private WithDrawDialogFragment overlayFragment;

    private boolean findOverlay() {
        // This local shadows the field of the same name, so the apply fragment is untouched here.
        Fragment fragment;
        // The tag lookup alone is not enough: the found fragment must also be a
        // WithDrawDialogFragment.
        if ((fragment = getSupportFragmentManager().findFragmentByTag(WithDrawDialogFragment.Constants.TAG)) != null
                && fragment instanceof WithDrawDialogFragment) {
            overlayFragment = (WithDrawDialogFragment) fragment;
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (findOverlay() && overlayFragment != null) {
            overlayFragment.handleKeyDown(keyCode, event);
            // While an overlay exists, super.onKeyDown is not reached, so the apply fragment and
            // the default handling never see the key.
            return false;
        }
        fragment.handleBackKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
