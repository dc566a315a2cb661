/*
 * Opens a confirmation dialog when a comment's delete control is tapped; the click itself deletes
 * nothing. Only the positive button reaches DeleteConfirmListener, which asks the adapter to
 * delete the comment. The negative button just closes the dialog.
 */
package app.topic.comment;

import android.content.DialogInterface;
import android.view.View;

import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.returnmodel.TopicCommentModel;

class DeleteClickListener implements View.OnClickListener {

    final TopicCommentAdapter adapter;
    final TopicCommentModel model;

    DeleteClickListener(TopicCommentAdapter adapter, TopicCommentModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(adapter.activity);
        builder.setTitle("提示");
        builder.setMessage("是否确认删除");
        // The confirm listener keeps this object so it can reach the adapter and the model later.
        builder.setPositiveButton("确认", new DeleteConfirmListener(this));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
