/*
 * Hosts a GameReportFragment in the mainContent container of the shared base layout. The screen
 * slides in from the bottom and slides back out when Back is pressed.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.GameReportFragment;

public class RecommendGameActivity extends BaseFragmentActivity {
    protected GameReportFragment contentFragment;

    private void initFragment() {
        // An existing fragment is reused if initFragment runs again. replace() removes whatever
        // already sits in mainContent before adding it.
        if (contentFragment == null)
            contentFragment = new GameReportFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace((R.id.mainContent), this.contentFragment);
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
        // Back finishes at once and plays the exit animation. It returns true so the key goes no
        // further; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
