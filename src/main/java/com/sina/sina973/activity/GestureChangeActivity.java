/*
 * Shows the gesture password change fragment in the shared container layout. Key presses go to the
 * fragment and then to the default handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ModifyGesturePasswordFragment;

public class GestureChangeActivity extends BaseFragmentActivity {

    private ModifyGesturePasswordFragment changeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        changeFragment = new ModifyGesturePasswordFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.main_fragment_container, changeFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then this change is not kept in the saved state.
        fm.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // every key is passed to the fragment before the default handling
        changeFragment.handleBackKey(keyCode, event);
        // The fragment's return value is not used, so super.onKeyDown alone decides the result,
        // back included.
        return super.onKeyDown(keyCode, event);
    }
}
