/*
 * Hosts a new UserListFragment in the base layout's mainContent container. The screen slides in
 * from the bottom and slides back out on Back.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.UserListFragment;

public class UserListActivity extends BaseFragmentActivity {
    private UserListFragment contentFragment;

    private void initFragment() {
        contentFragment = new UserListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // add() leaves anything already in mainContent in place and puts this fragment on top.
        ft.add((R.id.mainContent), this.contentFragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
        setContentView((R.layout.activity_base));
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once and returns true, so the key is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
