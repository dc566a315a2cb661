/*
 * Runs on the UI thread after a download ends short of the expected size.
 */
package com.sina.sina973.sharesdk;

class RetryIfNotCancelled implements Runnable {
   final  VideoDownloadTask task;
    RetryIfNotCancelled(VideoDownloadTask task){
        this.task=task;
    }


    @Override
    public void run() {
        task.share.progressDialog.dismiss();
        // When the user cancelled, the dialog is only dismissed, so pressing cancel during
        // download ends the flow without a retry prompt.
        if(!task.share.cancelled){
            task.  share.showNetworkRetryDialog(task.data);
        }

    }
}
