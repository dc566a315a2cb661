/*
 * Positive-button handler of the delete confirmation: it passes the comment held by its
 * DeleteClickListener to the adapter's deleteComment, then closes the dialog.
 */
package app.topic.comment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener outer;

    DeleteConfirmListener(DeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.adapter.deleteComment(outer.model);
        dialog.dismiss();
    }
}
