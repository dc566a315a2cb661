/*
 * Runs on the UI thread once a video download completes: it closes the shared progress dialog and
 * shares the task's data at once.
 */
package com.sina.sina973.sharesdk;

class DismissAndShare implements Runnable {
   final  VideoDownloadTask task;
    DismissAndShare(VideoDownloadTask task){
        this.task=task;
    }

    @Override
    public void run() {
        // The cancelled flag is not checked here, unlike in ShareIfNotCancelled.
        task.share.progressDialog.dismiss();
        task. share.shareToWeibo(task.data);
    }
}
