/*
 * Runs on the UI thread when the cached video file is already complete.
 */
package com.sina.sina973.sharesdk;

class ShareIfNotCancelled implements Runnable {
   final  VideoDownloadTask task;
    ShareIfNotCancelled(VideoDownloadTask task){
        this.task=task;
    }


    @Override
    public void run() {
        task.share.progressDialog.dismiss();
        // If the user cancelled while the task ran, the dialog is dismissed and nothing is shared.
        if(!task.share.cancelled){
            task. share.shareToWeibo(task.data);
        }

    }
}
