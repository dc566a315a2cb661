/*
 * Handles the offline-reason dialog for one reply: confirming sends that reply's id, with the
 * chosen reason, to the offline request, and either choice dismisses the dialog.
 */
package com.sina.sina973.fragment;

import android.app.Dialog;

import com.sina.sina973.returnmodel.EvaluateItemModel;

import app.topic.publish.OfflineContentRequester;
import app.topic.publish.OfflineReasonDialog;

import java.util.ArrayList;
import java.util.List;

class EvaluateSubmitListener implements OfflineReasonDialog.OfflineReasonListener {
    final EvaluateItemModel item;

    EvaluateSubmitListener(ForumReplyDetailFragment.ReplyAdapter adapter, final EvaluateItemModel item) {
        this.item = item;
    }

    @Override
    public void onReasonConfirmed(Dialog dialog, String reason) {
        // 提交所选理由
        List<String> topicIds = new ArrayList<String>();
        // The request takes a list, so the single reply id is wrapped in a one-element list.
        topicIds.add(item.getAbsId());
        OfflineContentRequester.requestReplyOffline(topicIds, reason);
        dialog.dismiss();
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }
}
