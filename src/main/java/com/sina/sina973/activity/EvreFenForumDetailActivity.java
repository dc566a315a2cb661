/*
 * Plays a slide enter animation and places the topic fragment in the container. Key presses and
 * later intents then go to that fragment before the activity's defaults.
 */
package com.sina.sina973.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.TopicDetailFragment;

/**
 * 主题详情页. Hosts one TopicDetailFragment, which reads "topicId" (or "absid" with the action
 * "app_link") from this activity's intent; keys go to the fragment's handleBackKey first.
 */
public class EvreFenForumDetailActivity extends BaseFragmentActivity {

    private TopicDetailFragment fragment;

    private void initFragment() {
        fragment = new TopicDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only this one is shown.
        ft.replace(R.id.fragment_container, fragment);
        // Unlike commit, this does not throw when state has already been saved, but the change can
        // be lost if the activity is restored.
        ft.commitAllowingStateLoss();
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
        // Every key goes to the fragment, not just back, and only a true result stops super from
        // handling it.
        if (fragment != null && fragment.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment receives the new intent directly; getIntent still returns the launch intent
        // here, because setIntent is not called.
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }
}
