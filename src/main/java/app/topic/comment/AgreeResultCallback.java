/*
 * Updates one comment row and its model after an agree request returns the result "200"; any other
 * result leaves both untouched. Current counts are read back from the holder's TextViews, so those
 * texts must hold plain integers or parseInt throws. The first branch adds the agree, adds one to
 * its count, swaps both icons and, if the comment was cai'd, lowers the cai count. The other
 * branch removes the agree and lowers its count, never below zero.
 */
package app.topic.comment;

import android.graphics.drawable.Drawable;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;

/**
 * 赞踩点击响应
 */
class AgreeResultCallback implements ResponseCallback {
    final AgreeClickListener listener;

    AgreeResultCallback(AgreeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskFinished(TaskModel responseModel) {
        if (responseModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
            if (!listener.model.isAgree()) {
                Drawable agreeDrawable = listener.adapter.activity.getResources().getDrawable(2131231218);
                // Example: an agree text of "7" becomes "8", and the model's agree count is set to
                // 8 so view and model match.
                int count = Integer.parseInt(listener.holder.agreeCountText.getText().toString());
                listener.holder.agreeCountText.setText(String.valueOf(count + 1));
                listener.holder.agreeIcon.setImageDrawable(agreeDrawable);
                Drawable caiDrawable = listener.adapter.activity.getResources().getDrawable(2131231205);
                listener.holder.caiIcon.setImageDrawable(caiDrawable);

                listener.model.setAgree(true);

                listener.model.getStat().setAgreeCount(count + 1);
                int reduceCount = Integer.parseInt(listener.holder.caiCountText.getText().toString());
                if (listener.model.isCai()) {
                    // A cai text of "0" stays "0" rather than going to -1.
                    if (reduceCount > 0) {
                        listener.holder.caiCountText.setText(String.valueOf(reduceCount - 1));
                        listener.model.getStat().setCaiCount(reduceCount - 1);
                    } else {
                        listener.holder.caiCountText.setText("0");
                        listener.model.getStat().setCaiCount(0);
                    }
                }

                // The cai flag is cleared only after the decrement above, which depends on it
                // still being true.
                listener.model.setCai(false);
            } else {
                Drawable drawable = listener.adapter.activity.getResources().getDrawable(2131231217);
                listener.holder.agreeIcon.setImageDrawable(drawable);
                int count = Integer.parseInt(listener.holder.agreeCountText.getText().toString());
                // Same zero floor: "1" becomes "0", and "0" stays "0".
                if (count > 0) {
                    listener.holder.agreeCountText.setText(String.valueOf(count - 1));
                    listener.model.getStat().setAgreeCount(count - 1);
                } else {
                    listener.holder.agreeCountText.setText("0");
                    listener.model.getStat().setAgreeCount(0);
                }

                listener.model.setAgree(false);
            }

        }

    }
}
