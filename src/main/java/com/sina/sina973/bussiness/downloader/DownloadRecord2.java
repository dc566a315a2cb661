package com.sina.sina973.bussiness.downloader;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * The class stores all request from the client for one download. for example
 * user request to download Plants versus Zombies, there are one download
 * request, when to fullfill user's request, Download Manager will issue
 * multiple http get request for downloading the parts of given download request
 * and store the response into the given file directory.
 */
public class DownloadRecord2 {

    /**
     * remote url for downloading file
     */
    @Expose
    private final String downloadUrl;

    /**
     * full file directory to store downloaded file
     */
    @Expose
    private final String directory;

    /**
     * timestamp indicating when the record created
     */
    @Expose
    private final String timestamp;

    /**
     * file name for save file name
     */
    @Expose
    private String fileName;

    /**
     * game name
     */
    @Expose
    private String appName;

    /**
     * the package name needed to be downloaded
     */
    @Expose
    private final String downloadPackageName;

    /**
     * the main obb universal resource link
     */
    @Expose
    private final String mainObbName;

    /**
     * the patch obb universal resource link
     */
    @Expose
    private String patchObbName;

    /**
     * the redirect url to access the real resource
     */
    @Expose
    private String requestRedirectUrl;

    public static DownloadRecordBuilder builder() {
        return new DownloadRecordBuilder();
    }

    /**
     *
     * final directory for targeted download file
     * 
     * @return targeted setup download file directory
     */
    public String getDirectory() {
        return this.directory;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDownloadPackageName() {
        return this.downloadPackageName;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getPatchObbName() {
        return this.patchObbName;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * get the download file name
     * 
     * @return download file name
     */
    public String getFileName() {
        // Without an explicit name, the file name is the md5 of url, directory and timestamp
        // joined together. The same url built at two different times yields two different names,
        // while repeated calls on one record return the same name.
        if (this.fileName == null || this.fileName.length() <= 0) {
            return DownloadManager.md5(this.downloadUrl + this.directory + this.timestamp);
        }
        return this.fileName;
    }

    public String getRequestRedirectUrl() {
        return this.requestRedirectUrl;
    }

    public String getMainObbName() {
        return this.mainObbName;
    }

    /**
     * The only field that changes after building. It has no builder counterpart and is set once
     * the download URL's redirect target is known.
     */
    public void setRequestRedirectUrl(String requestRedirectUrl) {
        this.requestRedirectUrl = requestRedirectUrl;
    }

    private DownloadRecord2(DownloadRecordBuilder builder) {
        this.downloadUrl = builder.downloadUrl;
        this.directory = builder.directory;
        this.timestamp = builder.timestamp;
        this.fileName = builder.fileName;
        this.downloadPackageName = builder.downloadPackageName;
        this.mainObbName = builder.mainObbName;
        this.appName = builder.appName;

        // A patch obb is kept only together with a main obb. With an empty main name the builder's
        // patch name is discarded and getPatchObbName() returns null.
        if (!TextUtils.isEmpty(this.mainObbName)) {
            this.patchObbName = builder.patchObbName;
        }
    }

    /**
     * The builder for {@link DownloadRecord2} object
     */
    public static final class DownloadRecordBuilder {
        private String downloadUrl;
        private String directory;
        private String timestamp;
        private String fileName;
        private String downloadPackageName;
        private String mainObbName;
        private String appName;
        private String patchObbName;

        /**
         * Defaults: directory is the external storage root, and timestamp is the creation time in
         * milliseconds as a string. Both can be overridden, and the timestamp feeds the default
         * file name.
         */
        private DownloadRecordBuilder() {
            this.directory = Environment.getExternalStorageDirectory().toString();
            this.timestamp = String.valueOf(System.currentTimeMillis());
        }

        /**
         * construct {@link DownloadRecord2} object
         * 
         * @return built {@link DownloadRecord2}
         */
        public DownloadRecord2 build() {
            return new DownloadRecord2(this);
        }

        /**
         * setup directory
         * 
         * @param directory
         *            the the download file stored directory
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * setup app name
         * 
         * @param appName
         *            the app name
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * setup file name
         * 
         * @param fileName
         *            the the download file name
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * setup timestamps for the record
         * 
         * @param timestamp
         *            the timestamps for the record
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setTimestamp(String timestamp) {
            // Changing the timestamp also changes the default file name unless setFileName() was
            // used.
            this.timestamp = timestamp;
            return this;
        }

        /**
         * setup downloaded file's package name
         * 
         * @param downloadPackageName
         *            the downloaded file's package name
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setDownloadPackageName(String downloadPackageName) {
            this.downloadPackageName = downloadPackageName;
            return this;
        }

        /**
         * Set the {@link DownloadRecord2#mainObbName}
         * 
         * @param mainObbName
         *            the main obb name
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setMainObbName(String mainObbName) {
            // Setting the main obb name decides whether setPatchObbName() takes effect at all.
            this.mainObbName = mainObbName;
            return this;
        }

        /**
         * set the download url
         *
         * @param downloadUrl, the remote http url
         *
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * Set the {@link DownloadRecord2#patchObbName}
         * 
         * @param patchObbName
         *            the patch obb name
         * @return {@link DownloadRecordBuilder}
         */
        public DownloadRecordBuilder setPatchObbName(String patchObbName) {
            this.patchObbName = patchObbName;
            return this;
        }

        /*
         * The same setters under the names the game update list calls them by.
         */
        public DownloadRecordBuilder downloadUrl(String downloadUrl) {
            return setDownloadUrl(downloadUrl);
        }

        public DownloadRecordBuilder fileName(String savedFileName) {
            return setTimestamp(savedFileName);
        }

        public DownloadRecordBuilder buyAddress(String buyAddress) {
            return setFileName(buyAddress);
        }

        public DownloadRecordBuilder identifier(String identifier) {
            return setDownloadPackageName(identifier);
        }

        public DownloadRecordBuilder trackKey(String trackKey) {
            return setMainObbName(trackKey);
        }

        public DownloadRecordBuilder saveDir(String saveDir) {
            return setDirectory(saveDir);
        }

        public DownloadRecordBuilder absId(String absId) {
            return setAppName(absId);
        }

        public DownloadRecordBuilder userGuid(String userGuid) {
            return setPatchObbName(userGuid);
        }

    }
}
