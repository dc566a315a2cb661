/*
 * Hosts a filter-result fragment whose arguments are this activity's launch extras. Back presses
 * and window focus changes are routed to that fragment. Back first goes to an open popup,
 * otherwise the fragment closes with its animation. onDestroy drops the reference.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GameFilterFragment;

public class GameResultActivity extends BaseFragmentActivity {

    protected GameFilterFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492988);
        initFragment();
    }

    protected void initFragment() {
        resultFragment = new GameFilterFragment();
        Bundle bundle = new Bundle();
        // Copies every launch extra into a fresh Bundle. With no intent or no extras, the fragment
        // still gets an empty, non-null arguments bundle.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        resultFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_fragment_container, resultFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a popup is showing, the fragment's handleBackKey result is returned as is, and
            // the page does not close on that press.
            if (resultFragment != null && resultFragment.isPopupShowing()) {
                return resultFragment.handleBackKey(keyCode, event);
            }
            // Back is consumed here even when resultFragment is null, and then nothing closes.
            if (resultFragment != null) resultFragment.closeWithAnimation();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, such as after another window on top of it
        // closes.
        if (hasFocus && resultFragment != null) resultFragment.onSelectionCleared();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy. Later key or focus callbacks then skip the fragment
        // through their null checks.
        resultFragment = null;
        super.onDestroy();
    }
}
