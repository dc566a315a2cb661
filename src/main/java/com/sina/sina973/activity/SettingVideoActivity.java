/*
 * Hosts an AutoPlaySettingFragment in the base layout's mainContent container. On Back, the
 * fragment's finishWithResult is called before the activity finishes with the bottom slide-out.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AutoPlaySettingFragment;

public class SettingVideoActivity extends BaseFragmentActivity {
    private AutoPlaySettingFragment contentFragment;

    private void initFragment() {
        if (contentFragment == null)
            contentFragment = new AutoPlaySettingFragment();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This must come before finish(): anything it does to the activity's result only
            // counts if done before the activity finishes. contentFragment is set in onCreate,
            // before any key arrives.
            contentFragment.finishWithResult();
            finish();
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
