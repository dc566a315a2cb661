/*
 * Shares links to QZone through a second Tencent instance, reusing QQPlatform's login, account and
 * image-share code. The constructor first lets QQPlatform build its own instance, then creates
 * qzoneTencent from the platform's app key and the Activity. share2 builds a QZone bundle on a new
 * thread and calls shareToQzone. QZoneShareListener reports the outcome to the callback with code
 * 5, and every activity result is passed to qzoneTencent.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.overlay.utils.LogUtils;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZonePlatform extends QQPlatform {

    protected Tencent qzoneTencent;

    /**
     * Separate from QQPlatform's private reqType, which is not visible here; QZoneShareTask reads
     * this one, fixed at 1.
     */
    private int reqType = 1;

    public QZonePlatform(Activity activity, AuthorizeCallbackAdapter callback) {
        super(activity, callback);
        setType(PlatformType.QZone);
        qzoneTencent = Tencent.createInstance(getPlatformInfo().getAppKey(), activity);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result whatever its request or result code, instead of QQPlatform's
        // RESULT_OK filter and its listeners.
        if (qzoneTencent != null) {
            qzoneTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void share2(ShareParams params) {
        LogUtils.d("SHARE", "QZone.share()");
        // Unlike QQPlatform.share2, this does not register with ShareManager; the task is given
        // qzoneTencent explicitly.
        Thread thread = new Thread(new QZoneShareTask(qzoneTencent, params));
        thread.start();
    }

    /**
     * Its own tencent field shadows QQPlatform's, so the instance passed in makes the call, not
     * the QQ one.
     */
    protected class QZoneShareTask implements Runnable {

        Tencent tencent;

        ShareParams params;

        public QZoneShareTask(Tencent tencent, ShareParams params) {
            this.tencent = tencent;
            this.params = params;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", reqType);
            bundle.putString("title", params.getTitle());
            bundle.putString("summary", params.getText());
            bundle.putString("targetUrl", params.getWeb_url());
            // QZone takes image URLs as a list. This one holds exactly one entry, which is null
            // when no image URL is set.
            ArrayList<String> imageUrl = new ArrayList<String>();
            imageUrl.add(params.getImgUrl());
            bundle.putStringArrayList("imageUrl", imageUrl);
            if (tencent != null) {
                LogUtils.d("SHARE", "tencent.shareToQzone");
                tencent.shareToQzone(getActivity(), bundle, new QZoneShareListener(getActivity(),
                        getPlatform(),
                        getShareCallback()));
            }
        }

    }

    /**
     * Same mapping as QQShareListener: code 5 for cancel, success and failure, each skipped when
     * the callback is null.
     */
    class QZoneShareListener implements IUiListener {

        Activity activity;

        SharePlatform platform;

        AuthorizeCallbackAdapter callback;

        public QZoneShareListener(Activity activity, SharePlatform platform,
                AuthorizeCallbackAdapter callback) {
            this.activity = activity;
            this.platform = platform;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            LogUtils.d("SHARE", "QZoneShareListener:onCancel");
            if (callback != null) {
                callback.onShareStarted(platform, 5);
            }
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.d("SHARE", "QZoneShareListener:onComplete");
            if (callback != null) {
                callback.onShareSucceeded(platform, 5);
            }

        }

        @Override
        public void onError(UiError e) {
            LogUtils.d("SHARE", "QZoneShareListener:onError");
            if (callback != null) {
                callback.onShareFailed(platform, 5);
            }
        }

    }

    /**
     * Left empty, so an invite from QZone does nothing and makes no callback.
     */
    @Override
    public void invite2(ShareParams params) {
    }

}
