package com.sina.sina973.bussiness.downloader;

/**
 * Download listener
 */
public interface DownloadListener2 {

    /**
     * callback when download started
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadStarted(DownloadRecord record);

    /**
     * callback when download paused
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadPaused(DownloadRecord record);

    /**
     * callback when download cancelled from the download list
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadCancelled(DownloadRecord record);

    /**
     * callback when the download completed
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadCompleted(DownloadRecord record);

    /**
     * callback when the waiting started
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadWaiting(DownloadRecord record);

    /**
     * callback before retrying
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onDownloadRetrying(DownloadRecord record);

    /**
     * callback when the download failed
     * 
     * @param record
     *            {@link DownloadRecord} object
     * @param errorMessage
     *            the message details
     */
    public void onDownloadFailed(DownloadRecord record, String errorMessage);

    /**
     * callback when the download progress changed
     * 
     * @param record
     *            {@link DownloadRecord} object
     * @param ratio
     *            float indicating the download progress
     */
    public void onProgressChanged(DownloadRecord record, float ratio);

    /**
     * callback when the APK installation is needed
     * 
     * @param record
     *            {@link DownloadRecord} object
     */
    public void onInstallRequired(DownloadRecord record);
    
    /**
     * callback when application installed successfully. 
     * 
     * @param packageName, the package name
     */
    public void onPackageInstalled(String packageName);

}
