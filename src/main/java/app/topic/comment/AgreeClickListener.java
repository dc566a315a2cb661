/*
 * Click handler for a comment's agree button. A user who is not signed in is sent to login
 * instead. Otherwise the agree action is posted through FollowManager, and an AgreeResultCallback
 * updates the row when the reply arrives.
 */
package app.topic.comment;

import android.view.View;

import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.TopicCommentModel;
import com.sina.sina973.sharesdk.UserManager;

/**
 * 赞点击操作监听
 */
class AgreeClickListener implements View.OnClickListener {
    final TopicCommentAdapter adapter;
    final TopicCommentModel model;
    final TopicCommentAdapter.MediaHolder holder;

    AgreeClickListener(TopicCommentAdapter adapter, TopicCommentModel model, TopicCommentAdapter.MediaHolder holder) {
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

        // A comment that is already agreed or cai'd ignores the click, so no second vote is sent
        // from this button.
        if (!model.isAgree() && !model.isCai()) {
            String type;
            if (model.isAgree())
                type = "2";
            else
                type = "1";
            FollowManager.followUser(model.getAbsId(), "forum", type, new AgreeResultCallback(this));
        }
    }


}
