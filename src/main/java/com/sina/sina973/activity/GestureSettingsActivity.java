/*
 * Shows a password setup fragment in the shared container layout. Each key press goes to that
 * fragment and then to the default handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.PayPasswordSetFragment;

public class GestureSettingsActivity extends BaseFragmentActivity {

    private PayPasswordSetFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        settingsFragment = new PayPasswordSetFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.main_fragment_container, settingsFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then this change is not kept in the saved state.
        fm.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Called for every key, not only back. Its boolean result is dropped, and super decides
        // what is returned.
        settingsFragment.handleBackKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

}
