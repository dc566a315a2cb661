/*
 * Holds a buy address, a type and a version code, all as strings.
 */
package com.sina.sina973.returnmodel;

public class GameDownloadObject extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String buyAddress;
    private String type;
    /**
     * versionCode is text, so comparing versions needs a parse; plain string order puts "10"
     * before "9".
     */
    private String versionCode;

    public String getBuyAddress() {
        return buyAddress;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
