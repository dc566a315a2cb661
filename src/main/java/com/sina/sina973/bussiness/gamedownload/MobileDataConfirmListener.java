/*
 * Handles the continue button of the mobile-data dialog: it dismisses the dialog, sets
 * DownloadManager's allowDownload flag, and starts the download with the callback's model, source
 * and context.
 */
package com.sina.sina973.bussiness.gamedownload;

import android.content.DialogInterface;

import com.sina.sina973.bussiness.downloader.DownloadManager;

class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;

    MobileDataConfirmListener(StoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Once this flag is set, later off-Wi-Fi downloads in StoragePermissionCallback show only
        // a toast instead of this dialog.
        DownloadManager.getInstance().setAllowDownload(true);
        GameDownloadHelper.startRealDownload(callback.model, callback.source, callback.context);
    }
}
