/*
 * Shows a gesture verify fragment in the shared container layout. On back, an open dialog is
 * handled first, otherwise the fragment exits the page. Other keys take the default handling.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GestureVerifyFragment;

public class GestureVerifyActivity extends BaseFragmentActivity {

    private GestureVerifyFragment verifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        initFragment();
    }

    private void initFragment() {
        verifyFragment = new GestureVerifyFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.main_fragment_container, verifyFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then this change is not kept in the saved state.
        fm.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (verifyFragment != null && verifyFragment.isDialogShowing()) {
                // While the fragment's dialog is showing, its handleBackKey result is returned
                // directly, and exitPage is not called for that press.
                return verifyFragment.handleBackKey(keyCode, event);
            }
            // Leaving the page goes through the fragment's exitPage. Back is consumed even if
            // verifyFragment is null, and then nothing happens.
            if (verifyFragment != null) verifyFragment.exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
