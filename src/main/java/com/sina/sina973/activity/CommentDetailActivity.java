/*
 * Creates the evaluation detail screen each time the activity is created and plays a bottom-in
 * animation. It then routes back-key and activity-result events to the fragment it holds.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.EvaluateDetailFragment;

/**
 * Hosts the evaluation detail. Back and activity results go to the fragment, which finishes the
 * screen with its result for the opener.
 */
public class CommentDetailActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate; the null checks below cover events that arrive before it is set.
     */
    private EvaluateDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super so the bottom-in and hold animations apply to this screen's
        // opening.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.s_hold_animation);
        setContentView(R.layout.single_fragment_activity);
        detailFragment = new EvaluateDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, detailFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment exists, the back key's result is whatever handleBackKey returns, and
        // super is skipped, so leaving the screen is up to the fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailFragment != null) {
            return detailFragment.handleBackKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, and the fragment then receives the same request code, result code and
        // data.
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
