/*
 * Resumes a cover upload once CosUploader has fetched credentials, holding every argument
 * uploadCover received. On success it performs the same upload uploadCover would and hands the
 * result to CoverUploadListener. On failure it closes the submitter's progress dialog and shows a
 * server-error toast.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;

import com.sina.sina973.custom.view.CenterToast;

import cos.upload.CosUploader;

import java.util.List;

class CoverUploadCallback implements CosUploader.RefreshCallback {

    final AlbumSubmitter submitter;
    final String coverPath;
    final Activity activity;
    final String mode;
    final String title;
    final String absId;
    /**
     * images is the full media list and paths is the caller's path list; both are passed on to
     * submitWithImages.
     */
    final List images;
    final List paths;
    final String gameId;
    final boolean gameCollection;

    CoverUploadCallback(AlbumSubmitter submitter, String coverPath, Activity activity, String mode, String title, String absId, List images, List paths, String gameId, boolean gameCollection) {
        this.submitter = submitter;
        this.coverPath = coverPath;
        this.activity = activity;
        this.mode = mode;
        this.title = title;
        this.absId = absId;
        this.images = images;
        this.paths = paths;
        this.gameId = gameId;
        this.gameCollection = gameCollection;
    }

    @Override
    public void onFailure() {
        if (submitter.progressDialog != null) {
            // Uses plain dismiss rather than dismissWithCallback, and the flow ends here without a
            // retry dialog.
            submitter.progressDialog.dismiss();
        }
        CenterToast toast = new CenterToast(activity);
        toast.setMessage("服务器开小差，请稍后再试~");
        toast.show();
    }

    @Override
    public void onSuccess() {
        String coverPath = this.coverPath.replace("file://", "");
        String coverName = submitter.getFileName(this.coverPath);
        CosUploader.getInstance().upload(coverPath, coverName, activity, "client-album", new CoverUploadListener(this));
    }
}
