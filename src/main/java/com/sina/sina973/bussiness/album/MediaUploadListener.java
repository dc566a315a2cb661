/*
 * Counts one image upload that was started after credentials were fetched, updating the
 * submitter's shared counters. Each result writes the image's URL, or an empty string on failure,
 * into img_id. The last result of the round then either submits the album or opens the retry
 * dialog.
 */
package com.sina.sina973.bussiness.album;

import com.sina.sina973.returnmodel.AlbumContentCommitModel;

import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;

import java.util.List;

class MediaUploadListener implements CosUploader.UploadListener {

	final MediasUploadCallback callback;
	final AlbumContentCommitModel model;

	MediaUploadListener(MediasUploadCallback callback, AlbumContentCommitModel model) {
		this.callback = callback;
		this.model = model;
	}

	@Override
	public void onResult(UploadResultHolder holder) {
		if (callback.submitter.cancelled) return;
		if (holder != null && holder.result != null && holder.result.accessUrl != null) {
			if (holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://")) {
				model.setImg_id(holder.result.accessUrl);
			} else {
				model.setImg_id("http://" + holder.result.accessUrl);
			}
			callback.submitter.successCount.addAndGet(1);
		} else {
			// An empty img_id contains no http prefix, so filterValidImages still lists this entry
			// as failed.
			model.setImg_id("");
		}
		if (callback.submitter.completedCount.addAndGet(1) == callback.submitter.totalCount) {
			// 如果全部上传成功
			if (callback.submitter.successCount.get() == callback.submitter.totalCount) {
				callback.submitter.submitAlbum(callback.activity, callback.mode, callback.title, callback.absId, callback.images, callback.coverPath, callback.gameId, callback.gameCollection);
			} else {
				if (callback.submitter.progressDialog != null) {
					callback.submitter.progressDialog.dismissWithCallback();
				}
				// For example, 4 uploads with 3 successes give failCount 1 and a retry list
				// holding the failed entry. callback.models is the list this round uploaded.
				int failCount = callback.submitter.totalCount - callback.submitter.successCount.get();
				List<AlbumContentCommitModel> failedModels = callback.submitter.filterValidImages(callback.models);
				callback.submitter.showImagesRetryDialog(callback.activity, callback.mode, callback.title, callback.absId, callback.images, failedModels, failCount, callback.coverPath, callback.gameId, callback.gameCollection);
			}
		}
	}
}
