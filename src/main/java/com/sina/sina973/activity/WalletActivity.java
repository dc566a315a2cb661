/*
 * Hosts an IncomeFragment in the activity's container and hands every key press to it.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.IncomeFragment;

public class WalletActivity extends BaseFragmentActivity {

    private IncomeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492988);
        addFragment();
        overridePendingTransition(2130772027, 2130772030);
    }

    private void addFragment(){
        if(fragment==null){
            fragment = new IncomeFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(2131296649, fragment);
        // This commit variant still goes through if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is routed here, not only back, and super.onKeyDown is never called, so the
        // fragment's return value alone decides whether the key was consumed.
        return fragment.onBackKey(keyCode, event);
    }
}
