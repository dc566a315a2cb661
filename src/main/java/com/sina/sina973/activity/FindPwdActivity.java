/*
 * Hosts a VerifyPhoneFragment and passes every key press to it before the default key handling
 * runs.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.VerifyPhoneFragment;

public class FindPwdActivity extends BaseFragmentActivity {

    private VerifyPhoneFragment fragment;

    private void initFragment() {
        fragment = new VerifyPhoneFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, fragment);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved. The cost is that the transaction is not restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's result is not used. The default handling still runs afterwards for every
        // key, back included.
        fragment.handleKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

}
