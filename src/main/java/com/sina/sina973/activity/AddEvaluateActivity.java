/*
 * Hosts an EvaluateFragment in the single-fragment layout and slides in from the left on open. On
 * Back it finishes with a slide-right exit. Everything else is left to the fragment and
 * BaseFragmentActivity.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.EvaluateFragment;

public class AddEvaluateActivity extends BaseFragmentActivity {

    private EvaluateFragment fragment;

    private void initFragment() {
        fragment = new EvaluateFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace. BaseFragmentActivity drops saved fragment state, so a
        // recreated activity holds no restored copy in this container.
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
                R.anim.activity_fragment_push_none_anim);
        setContentView(R.layout.single_fragment_activity);
        initFragment();
        
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called right after finish so the closing transition uses these animations instead of
            // the default ones.
            overridePendingTransition(R.anim.activity_fragment_push_none_anim, R.anim.activity_fragment_slide_right_exit);
            // Returning true consumes Back, so the base class's default handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
