/*
 * Share launcher that reacts only to the save method, showing a centered toast that the picture
 * was saved to the phone. Every other method passes through without effect.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

public class SaveImageAction implements ShareLauncher {
    private Activity activity;

    @Override
    public void launch(final ShareSelectModel item, Activity activity) {
        this.activity = activity;
        ShareMethod method = item.getMethod();
        if (method == ShareMethod.SAVE) {
            showSavedToast(item);
        }
    }

    public void showSavedToast(ShareSelectModel item) {
        // The toast is built on the application context from the running environment rather than
        // on the activity passed to launch.
        CenterToast toast = new CenterToast(
                RunningEnvironment.getInstance().getApplicationContext());
        toast.setMessage("图片已保存至手机");
        toast.show();
    }

}
