/*
 * Handles the outcome of sending a comment from an EvaluateFragment. Every result posts an
 * EvaluateEvent, and a reply result also closes the owner with its animation. A success opens
 * CommentShareImgActivity with the comment text, share image id, rating and points.
 */
package com.sina.sina973.fragment;

import android.content.Intent;

import com.sina.sina973.activity.CommentShareImgActivity;
import com.sina.sina973.request.process.CommentHelper;

class CommentShareCallback implements CommentHelper.CommentSendCallback {

    final EvaluateFragment owner;

    final String content;

    CommentShareCallback(EvaluateFragment owner, String content) {

        this.owner = owner;

        this.content = content;
    }

    @Override
    public void onResult(boolean asReply) {

        org.greenrobot.eventbus.EventBus.getDefault().post(owner.new EvaluateEvent());

        if (asReply) {

            owner.closeWithAnimation();
        }
    }

    @Override
    public void onSuccess(String shareImgUrl, int mpoint) {

        Intent intent = new Intent(owner.getHostActivity(), CommentShareImgActivity.class);

        intent.putExtra("model", owner.gameDetailModel);

        intent.putExtra("type", "me");

        intent.putExtra("content", content);

        // The share image URL travels under the "id" key; the star rating is read from the owner
        // when success arrives.
        intent.putExtra("id", shareImgUrl);

        intent.putExtra("star", owner.rating);

        intent.putExtra("mpoint", mpoint);

        owner.startActivity(intent);
    }
}
