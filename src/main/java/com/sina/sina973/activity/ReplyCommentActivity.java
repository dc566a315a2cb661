/*
 * Plays a slide enter animation and places a new reply detail fragment in the single container. No
 * other method is overridden, so keys and results follow the defaults.
 */
package com.sina.sina973.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.ForumReplyDetailFragment;

/**
 * 回帖详情页. Hosts one ForumReplyDetailFragment, which reads "commentid" from this activity's
 * intent (ForumReplyDetailFragment.startReplyActivity).
 */
public class ReplyCommentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fragment_slide_left_enter,
                R.anim.activity_fragment_push_none_anim);
        setContentView(R.layout.single_fragment_activity);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // No reference is kept, because the fragment reads its input from this activity's intent.
        ft.replace(R.id.fragment_container, new ForumReplyDetailFragment());
        // This does not throw after state is saved, but the change may be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
