/*
 * Hosts a single hot-topic fragment, with its header shown, in the shared container layout.
 * onCreate sets the enter transition, tints the status bar and builds the fragment. The back key
 * goes to that fragment.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.custom.statusbaroptimized.StatusBarUtils;
import com.sina.sina973.fragment.NewForumHotTopicFragment;

public class ForumHotActivity extends BaseFragmentActivity {

    /**
     * Assigned in initFragment during onCreate. onKeyDown calls it on back without a null check,
     * so it must be set before any key arrives.
     */
    NewForumHotTopicFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772027, 2130772030);
        setContentView(2131492988);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131099702), true);
        initFragment();
    }

    private void initFragment() {
        topicFragment = new NewForumHotTopicFragment();
        topicFragment.setHeaderVisible(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_container, topicFragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // then this change is not kept in the saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing is left to the fragment's closePage, and this activity does not call finish
            // here. The exit transition is set right after.
            topicFragment.closePage();
            overridePendingTransition(2130772030, 2130772029);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
