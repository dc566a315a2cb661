/*
 * Handles the offline-reason dialog for one comment. On confirm it sends that comment's id and the
 * chosen reason to OfflineContentRequester.requestReviewOffline, then closes the dialog. On cancel
 * it only closes it.
 */
package app.topic.comment;

import android.app.Dialog;

import app.topic.publish.OfflineContentRequester;
import app.topic.publish.OfflineReasonDialog;

import com.sina.sina973.returnmodel.TopicCommentModel;

import java.util.ArrayList;
import java.util.List;

class ReportDialogCallback implements OfflineReasonDialog.OfflineReasonListener {
    final TopicCommentModel comment;

    ReportDialogCallback(TopicCommentAdapter adapter, TopicCommentModel comment) {
        this.comment = comment;
    }

    @Override
    public void onReasonConfirmed(Dialog dialog, String reason) {
        // The requester takes a list, so the single comment id is wrapped in a one-element list.
        List<String> commentIds = new ArrayList<String>();
        commentIds.add(comment.getAbsId());
        OfflineContentRequester.requestReviewOffline(commentIds, reason);
        dialog.dismiss();
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }
}
