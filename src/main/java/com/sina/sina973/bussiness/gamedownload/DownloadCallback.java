/*
 * Reports a download step's outcome through argument-less success and failure callbacks.
 */
package com.sina.sina973.bussiness.gamedownload;

public interface DownloadCallback {
    void onSuccess();

    void onFailure();
}
