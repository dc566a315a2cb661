/*
 * Hosts a BaseWebFragment and gives it the first claim on every key press. When the fragment does
 * not consume a key, the activity's default handling takes it. Activity results reach both the
 * base class and the fragment.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.BaseWebFragment;

public class WebDetailNewActivity extends BaseFragmentActivity {

    protected BaseWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        addFragment();
    }

    private void addFragment() {
        if (fragment == null) {
            fragment = new BaseWebFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(2131296649, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so the base class sees each result first.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The fragment's true result consumes the key; a false result, or a missing fragment,
        // falls back to default handling.
        if (fragment != null) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
