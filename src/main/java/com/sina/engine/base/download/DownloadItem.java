package com.sina.engine.base.download;

/**
 * One file to download: where from, under which name in which folder, and how far it got.
 */
public class DownloadItem {
    private String url;
    private String fileName;
    private String suffixName;
    private String childDir;
    private String appName;
    private int iconId;
    private String localPath;
    private int progress;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getSuffixName() { return suffixName; }

    public void setSuffixName(String suffixName) { this.suffixName = suffixName; }

    /** Folder below the download directory, e.g. "/DownLoadFile/Apk". */
    public String getChildDir() { return childDir; }

    public void setChildDirs(String childDir) { this.childDir = childDir; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public int getIconId() { return iconId; }

    public void setIconId(int iconId) { this.iconId = iconId; }

    /** The finished file. */
    public String getLocalPath() { return localPath; }

    public void setLocalPath(String localPath) { this.localPath = localPath; }

    /** Percent done. */
    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }
}
