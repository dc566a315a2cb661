/*
 * Reports the gift request made after the user confirms the promoter agreement, using the activity
 * held by the PromotionAgreeListener that created it. Results are handled exactly as in the inline
 * callback in RedPacketShareHelper.
 */
package com.sina.sina973.bussiness.share;

import android.content.Intent;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.RedPacketICreatedActivity;
import com.sina.sina973.custom.view.CenterToast;

class RedPacketTaskCallback implements ResponseCallback {
    final PromotionAgreeListener outer;

    RedPacketTaskCallback(PromotionAgreeListener listener) {
        this.outer = listener;
    }

    @Override
    public void onResponse(TaskModel taskModel) {
        if (taskModel != null) {
            // Success needs a result string equal to "200". A null result, any other code, or a
            // null task model only shows the failure toast and opens no screen.
            if (String.valueOf(200).equalsIgnoreCase(taskModel.getResult())) {
                CenterToast centerToast = new CenterToast(outer.activity);
                centerToast.setMessage("红包任务创建成功");
                centerToast.show();
                Intent intent = new Intent(outer.activity, RedPacketICreatedActivity.class);
                outer.activity.startActivity(intent);
            } else {
                CenterToast centerToast = new CenterToast(outer.activity);
                centerToast.setMessage("红包任务创建失败");
                centerToast.show();
            }
        } else {
            CenterToast centerToast = new CenterToast(outer.activity);
            centerToast.setMessage("红包任务创建失败");
            centerToast.show();
        }
    }
}
