package com.sina.engine.base.download;

/**
 * Told on the main thread how a download goes: its progress in percent and its state codes
 * (100001 done, 100002 progress, 100003 already there, 100004 stopped, 100005 started,
 * 100006 failed).
 */
public abstract class DownloadListener {

    public void onProgress(DownloadItem item, int progress) {
    }

    public void onCodeNumber(DownloadItem item, int code) {
    }
}
