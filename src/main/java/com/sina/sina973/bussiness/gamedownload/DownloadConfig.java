/*
 * Holds download settings as a lazily created singleton: getInstance uses double-checked locking,
 * and the volatile field makes a fully built instance visible to other threads.
 */
package com.sina.sina973.bussiness.gamedownload;

public class DownloadConfig {
    private static volatile DownloadConfig instance;

    private DownloadConfig() {
    }

    public static DownloadConfig getInstance() {
        if (instance == null) {
            synchronized (DownloadConfig.class) {
                if (instance == null) {
                    instance = new DownloadConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }
}
