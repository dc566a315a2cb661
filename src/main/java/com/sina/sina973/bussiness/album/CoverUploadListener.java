package com.sina.sina973.bussiness.album;

import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;

class CoverUploadListener implements CosUploader.UploadListener {

    final CoverUploadCallback cb;

    CoverUploadListener(CoverUploadCallback cb) {
        this.cb = cb;
    }

    @Override
    public void onResult(UploadResultHolder holder) {
        String url = null;
        if (holder != null && holder.result != null && holder.result.accessUrl != null) {
            if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
                url = holder.result.accessUrl;
            } else {
                url = "http://" + holder.result.accessUrl;
            }
            cb.submitter.submitWithImages(cb.activity, cb.mode, cb.title, cb.absId, cb.images, cb.paths, url, cb.gameId, cb.gameCollection);
        } else {
            cb.submitter.showCoverRetryDialog(cb.activity, cb.mode, cb.title, cb.absId, cb.images, cb.paths, cb.coverPath, cb.gameId, cb.gameCollection);
        }
    }
}
