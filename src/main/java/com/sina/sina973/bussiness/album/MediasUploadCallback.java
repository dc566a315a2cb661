/*
 * Resumes an image-upload round once CosUploader has fetched credentials. It keeps the entries to
 * upload, the full media list and the resolved cover URL. On success it starts one upload per
 * entry, each reported to its own MediaUploadListener; on failure it closes the progress dialog
 * and shows a server-error toast.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;

import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;

import cos.upload.CosUploader;

import java.util.List;

class MediasUploadCallback implements CosUploader.RefreshCallback {

    final AlbumSubmitter submitter;
    /**
     * models holds only the entries to upload, while images is the full list that is later
     * submitted. The entries in models are the same objects found in images, so rewriting their
     * img_id changes what is sent.
     */
    final List models;
    final Activity activity;

    final String mode;
    final String title;
    final String absId;
    final List images;
    final String coverPath;
    final String gameId;
    final boolean gameCollection;

    MediasUploadCallback(AlbumSubmitter submitter, List models, Activity activity, String mode, String title, String absId, List images, String coverPath, String gameId, boolean gameCollection) {
        this.submitter = submitter;
        this.models = models;
        this.activity = activity;
        this.mode = mode;
        this.title = title;
        this.absId = absId;
        this.images = images;
        this.coverPath = coverPath;
        this.gameId = gameId;
        this.gameCollection = gameCollection;
    }

    @Override
    public void onFailure() {
        if (submitter.progressDialog != null) {
            submitter.progressDialog.dismiss();
        }
        CenterToast toast = new CenterToast(activity);
        toast.setMessage("服务器开小差，请稍后再试~");
        toast.show();
    }

    @Override
    public void onSuccess() {
        for (final AlbumContentCommitModel model : (List<AlbumContentCommitModel>) models) {
            String imagePath = model.getImg_id().replace("file://", "");
            String fileName = submitter.getFileName(model.getImg_id());
            CosUploader.getInstance().upload(imagePath, fileName, activity, "client-album", new MediaUploadListener(this, model));
        }
    }
}
