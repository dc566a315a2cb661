/*
 * Handles the two outcomes of an offline-reason dialog for the topic in a TopicDetailFragment.
 * Confirming sends an offline request for that one topic with the entered reason. Either outcome
 * closes the dialog.
 */
package com.sina.sina973.fragment;

import android.app.Dialog;

import app.topic.publish.OfflineContentRequester;
import app.topic.publish.OfflineReasonDialog;

import java.util.ArrayList;
import java.util.List;

class CommentDialogListener implements OfflineReasonDialog.OfflineReasonListener {
    final TopicDetailFragment fragment;

    CommentDialogListener(TopicDetailFragment topicDetailFragment) {
        this.fragment = topicDetailFragment;
    }

    @Override
    public void onReasonConfirmed(Dialog dialog, String offline_reason) {
        List<String> topicIds = new ArrayList<>();
        // The requester takes a list, so the single topic id is wrapped in one.
        topicIds.add(this.fragment.topicDetail.getAbsId());
        OfflineContentRequester.requestTopicOffline(topicIds, offline_reason);
        dialog.dismiss();
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }
}
