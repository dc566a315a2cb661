/*
 * Hosts a ShareCardFragment in the base layout's mainContent container. The screen slides in from
 * the top and slides back out to the top on Back.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ShareCardFragment;
public class TaskShareActivity extends BaseFragmentActivity {
    protected ShareCardFragment contentFragment;

    private void initFragment() {
        if (contentFragment == null)
            contentFragment = new ShareCardFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace((R.id.mainContent), this.contentFragment);
        ft.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_top_in, R.anim.s_hold_animation);
        setContentView((R.layout.activity_base));
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // push_top_out mirrors the push_top_in used in onCreate, so the screen leaves the way
            // it came in.
            overridePendingTransition(R.anim.s_hold_animation, R.anim.push_top_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
