/*
 * Pairs two DownloadRecordResponseModel records, one under download and one under install, and
 * objectUpdate refreshes both from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class DownloadRecordResponse extends BaseModel implements ObjectUpdatable<DownloadRecordResponse> {
    private static final long serialVersionUID = 1;
    private DownloadRecordResponseModel download;
    private DownloadRecordResponseModel install;

    public DownloadRecordResponseModel getDownload() {
        return this.download;
    }

    public DownloadRecordResponseModel getInstall() {
        return this.install;
    }

    public void setDownload(DownloadRecordResponseModel download) {
        this.download = download;
    }

    public void setInstall(DownloadRecordResponseModel install) {
        this.install = install;
    }

    /**
     * Reads both getters straight from the argument, so callers must pass a non-null instance. The
     * two records are taken by reference.
     */
    public void objectUpdate(DownloadRecordResponse obj) {
        setDownload(obj.getDownload());
        setInstall(obj.getInstall());
    }
}
