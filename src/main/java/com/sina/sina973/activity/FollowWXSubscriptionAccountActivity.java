/*
 * Hosts a FollowWXSubscriptionAccountFragment with custom enter and exit transitions. Back
 * finishes the activity.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.FollowWXSubscriptionAccountFragment;

public class FollowWXSubscriptionAccountActivity extends BaseFragmentActivity {
    protected FollowWXSubscriptionAccountFragment fragment;

    private void initFragment() {
        // The fragment is created only while the field is null. replace swaps it in for anything
        // already in the container.
        if (fragment == null) {
            fragment = new FollowWXSubscriptionAccountFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_container, fragment);
        transaction.commit();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // This runs after finish() so the exit transition applies to this activity. Returning
            // true stops further back handling.
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
