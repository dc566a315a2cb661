/*
 * Request parameters for the disconnect call: device id, game id and pad id, on top of the base
 * URL and file given to RequestModel. Each field stays null until its setter runs.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.request.model.RequestModel;

public class RFGameDisConnectRequestModel extends RequestModel {
    public RFGameDisConnectRequestModel(String baseUrl, String file) {
        super(baseUrl, file);
    }

    private static final long serialVersionUID = 1L;


    public void setPadId(String padId) {
        this.padId = padId;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPadId() {
        return padId;
    }

    private String deviceid;//用户手机卡唯一识别号

    /**
     * Written only through setPadId.
     */
    private String padId;

    private String gameid;
}
