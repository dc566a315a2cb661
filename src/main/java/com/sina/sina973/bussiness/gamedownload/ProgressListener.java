/*
 * Receives progress updates as one int named percent.
 */
package com.sina.sina973.bussiness.gamedownload;

// 进度监听器接口
public interface ProgressListener {
    void onProgress(int percent);
}
