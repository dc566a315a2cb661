/* Replacement for AgentWeb's download module (com.just.agentweb.download), which no registry serves: written from the app's callers, only the members they use. */
package com.just.agentweb.download;

/** Callbacks of a download, all optional: onStart returning true means the app downloads itself. */
public class DownloadListenerAdapter {
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }
}
