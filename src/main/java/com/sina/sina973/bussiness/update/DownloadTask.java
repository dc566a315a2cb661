/*
 * Base runnable for one download. It carries the item, the application context and the owning
 * manager. It forwards progress and state codes to the manager's DownloadListener on the
 * main-thread executor. run just calls download, which the base leaves as a no-op that returns 0.
 */
package com.sina.sina973.bussiness.update;

import android.content.Context;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.download.DownloadItem;

import java.util.concurrent.Future;

public class DownloadTask implements Runnable {
    public DownloadItem item;
    public Context context;
    public boolean paused;
    public DownloadTaskManager manager;

    public DownloadTask(Context context,DownloadTaskManager manager ,DownloadItem item) {
        this.item = item;
        // Keeps only the application context, so a task does not hold onto the Context object the
        // caller passed in.
        this.context = context.getApplicationContext();
        this.manager = manager;
    }

    public void setFuture(Future<Integer> future) {

    }

    public void notifyProgress(final int progress){
        // Nothing is posted when no listener is set; when one is set, the listener is looked up
        // again inside the posted runnable on the main thread.
        if (manager.getDownloader() != null) {
            AppContext.getInstance()
                    .getMainThreadExecutor().post(new Runnable() {
                public void run() {
                    manager.getDownloader().onProgress(item, progress);
                }
            });
        }
    }

    /**
     * Reports a state code (DownloadListener.onCodeNumber) the same way.
     */
    public void notifyState(final int code){
        if (manager.getDownloader() != null) {
            AppContext.getInstance()
                    .getMainThreadExecutor().post(new Runnable() {
                public void run() {
                    manager.getDownloader().onCodeNumber(item, code);
                }
            });
        }
    }

    @Override
    public void run() {
        download();
    }

    /**
     * 执行下载，默认不做任何事
     */
    public int download() {
        // Base result is 0; ApkDownloadTask, which the manager creates, supplies the actual work.
        return 0;
    }
}
