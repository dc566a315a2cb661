/*
 * Click handler for a comment's cai button. A user who is not signed in is sent to login instead.
 * Otherwise the cai action is sent through FollowManager, and a CaiResultCallback applies the
 * reply to the row.
 */
package app.topic.comment;

import android.view.View;

import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.sharesdk.UserManager;

class CaiClickListener implements View.OnClickListener {

    final TopicCommentAdapter adapter;
    final TopicCommentModel model;
    final TopicCommentAdapter.MediaHolder holder;

    CaiClickListener(TopicCommentAdapter adapter, TopicCommentModel model, TopicCommentAdapter.MediaHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().doLogin(adapter.activity);
            return;
        }
        // Both flags are checked, so a comment that already holds either vote ignores this click.
        if (!model.isAgree() && !model.isCai()) {
            String type;
            if (model.isCai())
                type = "6";
            else
                type = "5";
            FollowManager.followUser(model.getAbsId(), "forum", type, new CaiResultCallback(this));
        }
    }
}
