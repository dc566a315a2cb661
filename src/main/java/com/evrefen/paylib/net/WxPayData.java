/*
 * Serializable holder for the WeChat pay parameters of an order (appid, noncestr, partnerid, pck,
 * prepayid, sign and timestamp), all strings with plain accessors.
 */
package com.evrefen.paylib.net;

import java.io.Serializable;

public class WxPayData implements Serializable {
    /**
     * Fixed, so serialized copies, including those held inside an OrderModel, stay readable across
     * compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String appid;
    private String noncestr;
    private String partnerid;
    private String pck;
    private String prepayid;
    /**
     * Stored as received; nothing in this class computes or checks the signature.
     */
    private String sign;
    /**
     * Held as a string, so no numeric conversion happens in this class.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPck() {
        return pck;
    }

    public void setPck(String pck) {
        this.pck = pck;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
