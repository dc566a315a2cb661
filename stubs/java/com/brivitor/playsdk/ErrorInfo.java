/* Part of the Brivitor cloud-play SDK (com.brivitor.playsdk), which no registry serves: written from the app's callers, only the members they use. */
package com.brivitor.playsdk;

/** A failure of the cloud-play session as handed to RemotePlayCallback.onPlayFailed. */
public class ErrorInfo {
    private final int errorCode;
    private final String errorDetails;
    private final boolean firstConnection;
    private final int networkType;
    private final int reconnectNum;
    private final int disconnectNum;

    public ErrorInfo(int errorCode, String errorDetails, boolean firstConnection, int networkType,
                     int reconnectNum, int disconnectNum) {
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
        this.firstConnection = firstConnection;
        this.networkType = networkType;
        this.reconnectNum = reconnectNum;
        this.disconnectNum = disconnectNum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public String toString() {
        return "{errorCode : " + errorCode + " ; errorDetails : " + errorDetails + " ; firstConnection : "
                + firstConnection + " ; networkType : " + networkType + " ; reconnectNum : " + reconnectNum
                + " ; disconnectNum : " + disconnectNum + "}";
    }
}
