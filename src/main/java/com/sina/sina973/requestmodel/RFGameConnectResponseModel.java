/*
 * Plain Serializable holder for nine values: message, resultCode, sessionId, padId, padList,
 * packageName, staticId, an int onLineTime and a boolean adFlag. Unlike the request models in this
 * package, it does not extend RequestModel and declares no constructor, so the implicit no-arg one
 * leaves every field at its default.
 */
package com.sina.sina973.requestmodel;

import java.io.Serializable;

public class RFGameConnectResponseModel implements Serializable {
    /**
     * Pinned at 1, so Java serialization does not derive a new version when fields change; a
     * stream that lacks a field leaves it at its default.
     */
    private static final long serialVersionUID = 1L;

    private String message;
    private int onLineTime;
    private String packageName;
    private String padId;
    private String padList;
    /**
     * Stored as a String, so callers must compare it with equals rather than ==.
     */
    private String resultCode;
    private String sessionId;
    private String staticId;
    /**
     * Defaults to false, and its getter follows the boolean isAdFlag naming.
     */
    private boolean adFlag;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(int onLineTime) {
        this.onLineTime = onLineTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPadId() {
        return padId;
    }

    public void setPadId(String padId) {
        this.padId = padId;
    }

    public String getPadList() {
        return padList;
    }

    public void setPadList(String padList) {
        this.padList = padList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public boolean isAdFlag() {
        return adFlag;
    }

    public void setAdFlag(boolean adFlag) {
        this.adFlag = adFlag;
    }
}
