/*
 * Receives the game detail model that DownloadManager passes when adding tasks.
 */
package com.sina.sina973.bussiness.downloader;

import com.sina.sina973.returnmodel.EvreFenGameDetailModel;

public interface DownloadObserver {
    public void onGameDetail(EvreFenGameDetailModel detail);
}
