/* Replacement for AgentWeb's download module (com.just.agentweb.download), which no registry serves: written from the app's callers, only the members they use. */
package com.just.agentweb.download;

/** Download settings that a listener may change before a download starts. */
public interface AgentWebDownloader {
    class Extra {
        boolean openBreakPointDownload = true;
        int icon;
        int connectTimeOut = 10000;
        int blockMaxTime = 5000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean autoOpen;
        boolean forceDownload;

        public Extra setOpenBreakPointDownload(boolean open) {
            openBreakPointDownload = open;
            return this;
        }

        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Extra setConnectTimeOut(int millis) {
            connectTimeOut = millis;
            return this;
        }

        public Extra setBlockMaxTime(int millis) {
            blockMaxTime = millis;
            return this;
        }

        public Extra setDownloadTimeOut(long millis) {
            downloadTimeOut = millis;
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean force) {
            forceDownload = force;
            return this;
        }
    }
}
