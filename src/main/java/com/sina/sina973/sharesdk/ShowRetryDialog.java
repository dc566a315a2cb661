/*
 * Runs on the UI thread after a failed HTTP status or an exception in the download. It always
 * dismisses the dialog and offers a retry, even if the user cancelled.
 */
package com.sina.sina973.sharesdk;

class ShowRetryDialog implements Runnable {
   final  VideoDownloadTask task;
    ShowRetryDialog(VideoDownloadTask task){
        this.task=task;
    }

    @Override
    public void run() {
        task.share.progressDialog.dismiss();
        task. share.showNetworkRetryDialog(task.data);
    }
}
