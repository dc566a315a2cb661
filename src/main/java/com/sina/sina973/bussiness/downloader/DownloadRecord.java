package com.sina.sina973.bussiness.downloader;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One download as the manager keeps it: built from a {@link DownloadRecord2} request, stored as
 * JSON by {@link DownloadRecordStore}, split into {@link DownloadSubTask} chunks by
 * {@link FileLengthTask}. Its id is the request's file name, the key of the manager's maps.
 * Download states: 0 queued, 1 running, 2 paused, 3 finished, 4 canceled, 5 failed, 6
 * re-enqueued.
 */
public class DownloadRecord implements Comparable<DownloadRecord> {

    /**
     * Failed attempts after which a retry starts the download over instead of continuing it.
     */
    private static final int MAX_RETRY_COUNT = 3;

    @Expose
    private String id;
    @Expose
    private String downloadUrl;
    @Expose
    private String requestRedirectUrl;
    @Expose
    private String directory;
    @Expose
    private String downloadName;
    @Expose
    private String downloadPackageName;
    @Expose
    private String downloadTrackKey;
    @Expose
    private String gameId;
    @Expose
    private String downloadUsrId;
    @Expose
    private long fileLength;
    @Expose
    private long downloadedLength;
    @Expose
    private int downloadState;
    @Expose
    private int retryCount;
    @Expose
    private String downloadFailLog;
    @Expose
    private long createTime;
    @Expose
    private long updateTime;
    @Expose
    private int completedSubTasks;
    @Expose
    private List<ExpansionFileInfo> expansionRequestList;
    /**
     * Probed length of each expansion file, by its full path.
     */
    @Expose
    private Map<String, Long> expansionFileLengths = new HashMap<>();
    @Expose
    private List<DownloadSubTask> subTaskList = new ArrayList<>();

    /**
     * The request's names as the game screens fill them: file name is the record id (the game's
     * buy address), timestamp the saved file's name, main obb name the track key, app name the
     * game id and patch obb name the user's guid.
     */
    public DownloadRecord(DownloadRecord2 request) {
        this(request, null);
    }

    public DownloadRecord(DownloadRecord2 request, List<ExpansionFileInfo> expansionRequestList) {
        this.id = request.getFileName();
        this.downloadUrl = request.getDownloadUrl();
        this.requestRedirectUrl = request.getRequestRedirectUrl();
        this.directory = request.getDirectory();
        this.downloadName = request.getTimestamp();
        this.downloadPackageName = request.getDownloadPackageName();
        this.downloadTrackKey = request.getMainObbName();
        this.gameId = request.getAppName();
        this.downloadUsrId = request.getPatchObbName();
        this.expansionRequestList = expansionRequestList;
        this.createTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRequestRedirectUrl() {
        return requestRedirectUrl;
    }

    public void setRequestRedirectUrl(String requestRedirectUrl) {
        this.requestRedirectUrl = requestRedirectUrl;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public String getDownloadTrackKey() {
        return downloadTrackKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getDownloadUsrId() {
        return downloadUsrId;
    }

    public String getFilePath() {
        return directory + File.separator + downloadName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getExpansionFileLength(ExpansionFileInfo info) {
        Long length = expansionFileLengths.get(info.getFullPath());
        return length == null ? 0 : length;
    }

    public void setExpansionFileLength(ExpansionFileInfo info, long length) {
        expansionFileLengths.put(info.getFullPath(), length);
    }

    /**
     * The main file and every expansion file together.
     */
    public long getFileLengthWithExpansionRequest() {
        long total = fileLength;
        for (Long length : expansionFileLengths.values()) {
            total += length;
        }
        return total;
    }

    public synchronized void increaseLength(int length) {
        downloadedLength += length;
    }

    /**
     * Percent of all files downloaded, 0 while the length is unknown.
     */
    public int getProgress() {
        long total = getFileLengthWithExpansionRequest();
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloadedLength * 100 / total);
    }

    public List<ExpansionFileInfo> getExpansionRequestList() {
        return expansionRequestList;
    }

    public List<DownloadSubTask> getSubTaskList() {
        return subTaskList;
    }

    /**
     * Counts one finished chunk; true once every chunk of the record has finished.
     */
    public synchronized boolean completeSubTask() {
        completedSubTasks++;
        return completedSubTasks >= subTaskList.size();
    }

    /**
     * After loading from JSON, hands each chunk back its record and its expansion file.
     */
    public void linkSubTask() {
        if (subTaskList == null) {
            subTaskList = new ArrayList<>();
        }
        if (expansionFileLengths == null) {
            expansionFileLengths = new HashMap<>();
        }
        for (DownloadSubTask subTask : subTaskList) {
            subTask.setRecord(this);
            if (subTask.getUrl() != null && expansionRequestList != null) {
                for (ExpansionFileInfo info : expansionRequestList) {
                    if (subTask.getUrl().equals(info.getPackageName())) {
                        subTask.setSource(info);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Back to an empty download before the file length is probed again.
     */
    public synchronized void reset() {
        subTaskList.clear();
        expansionFileLengths.clear();
        completedSubTasks = 0;
        downloadedLength = 0;
        fileLength = 0;
        requestRedirectUrl = null;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public boolean canDownloadRetry() {
        return retryCount < MAX_RETRY_COUNT;
    }

    public String getDownloadFailLog() {
        return downloadFailLog;
    }

    public void setDownloadFailLog(String downloadFailLog) {
        this.downloadFailLog = downloadFailLog;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Oldest first.
     */
    @Override
    public int compareTo(DownloadRecord other) {
        return Long.compare(createTime, other.createTime);
    }
}
