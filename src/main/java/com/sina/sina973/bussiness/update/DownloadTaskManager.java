/*
 * Starts APK downloads on a thread pool and tracks them by URL. startDownload builds a
 * DownloadItem through createItem, wraps it in an ApkDownloadTask, submits it and records it in
 * tasks. Tasks report back through the DownloadListener given to setDownloader. removeTask drops a
 * URL's entry.
 */
package com.sina.sina973.bussiness.update;

import android.content.Context;

import com.sina.engine.base.download.DownloadItem;
import com.sina.engine.base.download.DownloadListener;
import com.sina.engine.base.download.FileNameUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {
    public DownloadTaskManager(Context context,int threadNum) {
        maxThreads = threadNum;
        // The work queue is an unbounded LinkedBlockingQueue that never fills, so
        // ThreadPoolExecutor does not grow past threadNum threads; the extra maximum slot and
        // 1-second keep-alive do not come into play.
        executor = new ThreadPoolExecutor(maxThreads, threadNum+1, 1, TimeUnit.SECONDS,
                queue);

        this.context = context;
    }

    public ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

    public int maxThreads = 1;

    public ExecutorService executor;
    public Context context;
    public BlockingQueue<Runnable> queue = new LinkedBlockingQueue();

    public DownloadListener downloader;


    public void startDownload(String url,String packageName,String appName,int iconId){
        // The entry is removed before the lookup, so get always returns null here; each call
        // submits a new task and replaces the map entry for that URL.
        tasks.remove(url);
        DownloadTask task = tasks.get(url);

        if (task == null) {

            DownloadItem item = createItem(url,packageName,appName,iconId);
            task = new ApkDownloadTask(context, this,item);
            // submit(task, 0) yields a Future that completes with 0 once run returns.
            task.setFuture(executor.submit(task, 0));
            // Keyed by item.getUrl(), which createItem sets to the same url.
            tasks.put(item.getUrl(), task);
        }
    }

    public DownloadListener getDownloader() {
        return downloader;
    }

    public DownloadItem createItem(String url, String packageName, String appName, int iconId){
        DownloadItem item = new DownloadItem();
        item.setUrl(url);
        // The file name is built from url plus packageName, so one URL requested for two packages
        // gives two file names.
        item.setFileName(FileNameUtils.toFileName(url+packageName));
        item.setSuffixName(".apk");
        item.setChildDirs("/DownLoadFile/Apk");
        item.setAppName(appName);
        item.setIconId(iconId);
        return item;
    }

    public void removeTask(String url) {
        if (tasks != null) {
            tasks.remove(url);
        }

    }

    public void setDownloader(DownloadListener downloader) {
        this.downloader = downloader;
    }
}
