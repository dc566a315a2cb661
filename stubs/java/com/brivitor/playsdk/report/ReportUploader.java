/* Stand-in for the Brivitor cloud-play SDK's event reports (the vendor's statistics service, not rebuilt): each report is written to the SDK's log instead of being sent. */
package com.brivitor.playsdk.report;

import com.brivitor.playsdk.EplayLogger;

/** Reports errors, user operations and the session summary of a pad. */
public class ReportUploader {
    private static final ReportUploader instance = new ReportUploader();

    public static ReportUploader getInstance() {
        return instance;
    }

    public void recordEvent(String statusCode, String message, String padCode, int disconnectNum, int reconnectNum) {
        EplayLogger.debug(ReportUploader.class, "error " + statusCode + " " + message + " pad " + padCode
                + " disconnects " + disconnectNum + " reconnects " + reconnectNum);
    }

    public void recordOperation(int operateType, String padCode, int disconnectNum, int reconnectNum) {
        EplayLogger.debug(ReportUploader.class, "operation " + operateType + " pad " + padCode
                + " disconnects " + disconnectNum + " reconnects " + reconnectNum);
    }

    public void recordSummary(int type, String padCode, int disconnectNum, int reconnectNum) {
        EplayLogger.debug(ReportUploader.class, "summary " + type + " pad " + padCode
                + " disconnects " + disconnectNum + " reconnects " + reconnectNum);
    }
}
