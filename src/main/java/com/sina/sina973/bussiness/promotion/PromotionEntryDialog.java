package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sina.sina973.R;
import com.sina.sina973.activity.PostTopicActivity;
import com.sina.sina973.activity.QuestionAndAnswerActivity;
import com.sina.sina973.custom.popup.commentinput.CommentInputDialog;
import com.sina.sina973.fragment.PostTopicFragment;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;
import com.sina.sina973.returnmodel.ThemeDetailReturnModel;
import com.sina.sina973.utils.PreferenceUtils;

/**
 * Shown to a user who has not passed the community entrance exam when they start to post, reply,
 * rate or reward: "take the exam" opens the exam page; "continue" lets them through for the
 * current screen (the "isFinishExam" preference, which each screen clears when it opens) and goes
 * on with the action they started.
 */
public class PromotionEntryDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private CommentInputDialog inputDialog;
    private FragmentManager fragmentManager;
    private ThemeDetailReturnModel section;
    private String topicId;
    private EvrefenForumDetailModel topic;
    private int postMode;

    public PromotionEntryDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    /**
     * Continues by opening the comment input.
     */
    public PromotionEntryDialog(Context context, CommentInputDialog inputDialog, FragmentManager fragmentManager) {
        this(context);
        this.inputDialog = inputDialog;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Continues by writing a new topic in the section.
     */
    public PromotionEntryDialog(Context context, ThemeDetailReturnModel section) {
        this(context);
        this.section = section;
    }

    /**
     * Continues by replying to the topic.
     */
    public PromotionEntryDialog(Context context, String topicId) {
        this(context);
        this.topicId = topicId;
    }

    /**
     * Continues with the topic's own action (the topic page's reward button).
     */
    public PromotionEntryDialog(Context context, EvrefenForumDetailModel topic) {
        this(context);
        this.topic = topic;
    }

    /**
     * Mode 1 continues by writing a new topic.
     */
    public PromotionEntryDialog(Context context, int postMode) {
        this(context);
        this.postMode = postMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promotion_entry);
        findViewById(R.id.promotion_entry_exam).setOnClickListener(this);
        findViewById(R.id.promotion_entry_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.promotion_entry_exam) {
            activity.startActivity(new Intent(activity, QuestionAndAnswerActivity.class));
            return;
        }
        PreferenceUtils.saveValue(activity, "isFinishExam", "isFinishExam", Boolean.TRUE);
        if (inputDialog != null) {
            inputDialog.show(fragmentManager, "input");
        } else if (section != null) {
            PostTopicFragment.startPostCreate(activity, section);
        } else if (topicId != null) {
            PostTopicFragment.startReplyCreate(activity, topicId);
        } else if (topic != null) {
            PostTopicFragment.startPostEdit(activity, topic);
        } else if (postMode == 1) {
            Intent intent = new Intent(activity, PostTopicActivity.class);
            intent.putExtra("mode", "post");
            activity.startActivity(intent);
        }
    }
}
