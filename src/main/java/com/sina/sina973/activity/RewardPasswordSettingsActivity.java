/*
 * Hosts a SecuritySettingsFragment in the base layout and hands every key press to it before the
 * default activity handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.SecuritySettingsFragment;

public class RewardPasswordSettingsActivity extends BaseFragmentActivity {
    private SecuritySettingsFragment contentFragment;

    private void initFragment() {
        this.contentFragment = new SecuritySettingsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add((R.id.mainContent), this.contentFragment);
        // commitAllowingStateLoss goes ahead even if the activity state has already been saved.
        // The trade-off is that this transaction may be lost when the state is restored.
        ft.commitAllowingStateLoss();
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
        // The fragment's return value is ignored. Every key still goes on to super.onKeyDown, so
        // Back keeps the base class behaviour.
        contentFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
