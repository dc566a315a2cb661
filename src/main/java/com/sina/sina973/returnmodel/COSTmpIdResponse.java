/*
 * Holds temporary credential strings as a BaseModel bean whose fields are marked for Gson: an id,
 * a key, a session token and an expiry time.
 */
package com.sina.sina973.returnmodel;

import com.google.gson.annotations.Expose;

public class COSTmpIdResponse extends BaseModel {
    private static final long serialVersionUID = 1L;

    @Expose
    private String expiredTime;
    @Expose
    private String sessionToken;
    @Expose
    private String tmpSecretId;
    @Expose
    private String tmpSecretKey;

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }
}
