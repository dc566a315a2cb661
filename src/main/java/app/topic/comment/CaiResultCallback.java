/*
 * Counterpart of the agree reply handler, run for the cai button once the result is "200". One
 * branch removes the user's cai and lowers the cai count, never below zero. The other adds it,
 * raises the cai count by one, swaps both icons and lowers the agree count if the comment had been
 * agreed. Each count is parsed from a TextView and written back to both the view and the model's
 * stat.
 */
package app.topic.comment;

import android.graphics.drawable.Drawable;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;

class CaiResultCallback implements ResponseCallback {
    final CaiClickListener listener;

    CaiResultCallback(CaiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskFinished(TaskModel responseModel) {
        if (responseModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
            if (listener.model.isCai()) {
                Drawable drawable = listener.adapter.activity.getResources().getDrawable(2131231205);
                listener.holder.caiIcon.setImageDrawable(drawable);
                // Example: a cai text of "3" becomes "2", while "0" stays "0".
                int reduceCount = Integer.parseInt(listener.holder.caiCountText.getText().toString());
                if (reduceCount > 0) {
                    listener.holder.caiCountText.setText(String.valueOf(reduceCount - 1));
                    listener.model.getStat().setCaiCount(reduceCount - 1);
                } else {
                    listener.holder.caiCountText.setText("0");
                    listener.model.getStat().setCaiCount(0);
                }
                listener.model.setCai(false);

            } else {
                Drawable caiDrawable = listener.adapter.activity.getResources().getDrawable(2131231206);
                listener.holder.caiIcon.setImageDrawable(caiDrawable);
                int count = Integer.parseInt(listener.holder.caiCountText.getText().toString());
                listener.holder.caiCountText.setText(String.valueOf(count + 1));
                Drawable agreeDrawable = listener.adapter.activity.getResources().getDrawable(2131231217);
                listener.holder.agreeIcon.setImageDrawable(agreeDrawable);

                listener.model.setCai(true);
                listener.model.getStat().setCaiCount(count + 1);

                // The agree count is lowered only while isAgree is still true; setAgree(false)
                // comes afterwards, so moving it earlier would skip this decrement.
                int reduceCount = Integer.parseInt(listener.holder.agreeCountText.getText().toString());
                if (listener.model.isAgree()) {
                    if (reduceCount > 0) {
                        listener.holder.agreeCountText.setText(String.valueOf(reduceCount - 1));
                        listener.model.getStat().setAgreeCount(reduceCount - 1);
                    } else {
                        listener.holder.agreeCountText.setText("0");
                        listener.model.getStat().setAgreeCount(0);
                    }
                }

                listener.model.setAgree(false);
            }
        }
    }
}
