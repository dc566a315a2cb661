/*
 * Handles the offline-reason dialog for a ForumReplyDetailFragment. Cancelling only dismisses the
 * dialog. Confirming sends that fragment's forum detail absId, as a one-item list, with the chosen
 * reason to OfflineContentRequester, then dismisses.
 */
package com.sina.sina973.fragment;

import android.app.Dialog;

import app.topic.publish.OfflineContentRequester;
import app.topic.publish.OfflineReasonDialog;

import java.util.ArrayList;
import java.util.List;

class OrderDialogCallback implements OfflineReasonDialog.OfflineReasonListener {

    final ForumReplyDetailFragment fragment;

    OrderDialogCallback(ForumReplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onReasonConfirmed(Dialog dialog, String reason) {

        List<String> idList = new ArrayList<String>();
        idList.add(fragment.forumDetail.getAbsId());
        OfflineContentRequester.requestReviewOffline(idList, reason);
        dialog.dismiss();

    }
}
