/*
 * Request parameters carrying a device id and a game id, on top of the base URL and file held by
 * RequestModel.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.request.model.RequestModel;

public class RFGameConnectRequestModel extends RequestModel {
    public RFGameConnectRequestModel(String baseUrl, String file) {
        super(baseUrl, file);
    }

    /**
     * Fixed so serialized instances keep a stable version.
     */
    private static final long serialVersionUID = 1L;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    private String deviceid;//用户手机卡唯一识别号

    public String getDeviceid() {
        return deviceid;
    }

    public String getGameid() {
        return gameid;
    }

    private String gameid;
}
