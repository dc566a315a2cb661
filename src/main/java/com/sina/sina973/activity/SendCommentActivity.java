/*
 * Hosts a CommentSendFragment in the base layout, with no entry animation. Touch and key events
 * are handed to the fragment.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.CommentSendFragment;

public class SendCommentActivity extends BaseFragmentActivity {
    private CommentSendFragment contentFragment;

    private void initFragment() {
        contentFragment = new CommentSendFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add((R.id.mainContent), contentFragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_base));
        initFragment();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed. The fragment's answer
        // becomes the handled flag. contentFragment is set in onCreate, before any touch can
        // arrive.
        return contentFragment.onTouchOutside(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is told about every key, but its result is not used. The key still goes to
        // super.onKeyDown.
        if (contentFragment != null)
            contentFragment.onBackKeyPressed(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
