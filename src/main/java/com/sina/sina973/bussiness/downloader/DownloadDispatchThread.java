/*
 * Feeds queued download records to DownloadManager one at a time. Each pass of run waits for a
 * permit on DownloadManager.downloadSemaphore, then blocks until a record is queued. A record in
 * state 6 is resumed by its id; any other record is started.
 */
package com.sina.sina973.bussiness.downloader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadDispatchThread extends Thread {
    private BlockingQueue<DownloadRecord> records = new LinkedBlockingQueue<DownloadRecord>();
    private volatile boolean quitRequested = false;

    boolean isQueued(DownloadRecord record) {
        return records.contains(record);
    }

    public boolean enqueue(DownloadRecord record) {
        // A record already queued (judged by equals) is refused with false.
        if(this.records.contains(record)) {
            return false;
        } else {
            return this.records.add(record);
        }
    }

    public void quit() {
        this.quitRequested = true;
        this.interrupt();
    }

    public boolean dequeue(DownloadRecord record) {
        return this.records.remove(record);
    }

    public void run() {
        while(!isInterrupted()) {
            try {
                DownloadManager.downloadSemaphore.acquire();
                DownloadRecord record = this.records.take();
                
                if(record.getDownloadState() == 6) {
                	DownloadManager.getInstance().resumeTask(record.getId());
                } else {
                	DownloadManager.getInstance().startTask(record);
                }             
            } catch (InterruptedException e) {
                e.printStackTrace();

                // Catching the interrupt clears the thread's interrupted flag. So the loop ends
                // here only after quit, which sets quitRequested before interrupting.
                if(this.quitRequested) {
                    break;
                }
            }
        }
    }
}
