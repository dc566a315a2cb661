package com.sina.sina973.bussiness.downloader;

import android.os.Environment;

import com.google.gson.annotations.Expose;

import java.io.File;

/**
 * This class stores expansion file information
 */
public class ExpansionFileInfo {

    /**
     * the root directory
     */
    @Expose
    private final String rootDir;

    /**
     * the file suffix
     */
    @Expose
    private final String suffix;

    /**
     * the package name
     */
    @Expose
    private final String packageName;

    /**
     * the redirect URL
     */
    @Expose
    private String redirectUrl;

    /**
     * Android defined obb file directory
     */
    @Expose
    private final String obbDir;

    /**
     * Builds main.<packageName>.<versionCode>.obb; for example com.example.game and 12 give
     * main.com.example.game.12.obb.
     */
    public static String mainObbFileName(String packageName, String versionCode) {
        return "main." + packageName + "." + versionCode + ".obb";
    }

    /**
     * Same pattern with the patch prefix: com.example.game and 12 give
     * patch.com.example.game.12.obb.
     */
    public static String patchObbFileName(String packageName, String versionCode) {
        return "patch." + packageName + "." + versionCode + ".obb";
    }

    /**
     * Builder method for {@link ExpansionFileInfo}
     * 
     * @return {@link ExpansionFileInfoBuilder}
     */
    public static ExpansionFileInfoBuilder builder() {
        return new ExpansionFileInfoBuilder();
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public String getObbDir() {
        return this.obbDir;
    }

    /**
     * get the full path of the file
     * 
     * @return {@link String}, the full path
     */
    public String getFullPath() {
        // Joined with a forward slash. With builder defaults this is the external storage root
        // followed by <millis>_exp.
        return this.getRootDir() + "/" + this.getSuffix();
    }

    /**
     * The only mutable field. It is filled after the URL has been probed and its redirects
     * followed.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    private ExpansionFileInfo(ExpansionFileInfoBuilder builder) {
        this.packageName = builder.packageName;
        this.rootDir = builder.rootDir;
        this.suffix = builder.suffix;
        this.obbDir = builder.obbDir;
        String extension = builder.extension;
    }

    /**
     * Builder for {@link ExpansionFileInfo}
     */
    public static final class ExpansionFileInfoBuilder {

        private String rootDir;
        private String suffix;
        private String extension;
        private String packageName;
        private String obbDir;

        /**
         * Defaults: obbDir is <external storage>/Android/obb and has no setter, so it is always
         * this value. rootDir is the external storage root. The suffix uses the current time, so
         * two builders created in the same millisecond share a path.
         */
        private ExpansionFileInfoBuilder() {
            this.extension = "obb";
            this.obbDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android" + File.separator + "obb";
            this.rootDir = Environment.getExternalStorageDirectory().toString();
            this.suffix = System.currentTimeMillis() + "_exp";
        }

        /**
         * construct the {@link ExpansionFileInfo} object
         * 
         * @return {@link ExpansionFileInfo}
         */
        public ExpansionFileInfo build() {
            return new ExpansionFileInfo(this);
        }

        /**
         * setup the root directory
         * 
         * @param rootDir, {@link ExpansionFileInfoBuilder#rootDir}
         * @return {@link ExpansionFileInfoBuilder}
         */
        public ExpansionFileInfoBuilder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        /**
         * setup the file suffix
         * 
         * @param suffix, {@link ExpansionFileInfoBuilder#suffix}
         * @return {@link ExpansionFileInfoBuilder}
         */
        public ExpansionFileInfoBuilder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * setup the package name
         * 
         * @param packageName, {@link ExpansionFileInfoBuilder#packageName}
         * @return {@link ExpansionFileInfoBuilder}
         */
        public ExpansionFileInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /*
         * The same setters under the names the game update list calls them by.
         */
        public ExpansionFileInfoBuilder downloadUrl(String downloadUrl) {
            return setPackageName(downloadUrl);
        }

        public ExpansionFileInfoBuilder fileName(String fileName) {
            return setSuffix(fileName);
        }

        public ExpansionFileInfoBuilder saveDir(String saveDir) {
            return setRootDir(saveDir);
        }

    }
}
