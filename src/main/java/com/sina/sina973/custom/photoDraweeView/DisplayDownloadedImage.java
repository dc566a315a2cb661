/*
 * Runnable that runs on the UI thread after a download finishes and shows the saved file in the
 * task's subsampling view.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;

class DisplayDownloadedImage implements Runnable {

	final DownloadCallback callback;

	DisplayDownloadedImage(DownloadCallback downloadCallback) {
		callback = downloadCallback;
	}

	@Override
	public void run() {
		// The initial state is scale 0.5, center (0, 0) and orientation 0, the same as the other
		// subsampling loads.
		callback.task.view.setImage(ImageSource.uri(callback.task.file.getAbsolutePath()), new ImageViewState(0.5f, new PointF(0, 0), 0));

	}

}
