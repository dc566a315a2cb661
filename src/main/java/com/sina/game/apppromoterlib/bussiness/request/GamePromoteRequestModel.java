/*
 * Holds the promotion report's query as eighteen string fields, each with a plain getter and
 * setter and no logic, so the values sent are exactly the ones last set. Numbers such as the
 * screen size and the timestamp must be turned into text before they are set. Unset fields stay
 * null.
 */
package com.sina.game.apppromoterlib.bussiness.request;

import com.sina.game.apppromoterlib.net.model.ModelMarker;

/**
 * The query of a promotion report; RequestUtils reads it through its getters.
 */
public class GamePromoteRequestModel extends ModelMarker {

    /**
     * These three fields identify the calling app, apart from the device fields further down.
     */
    private String appKey;
    private String appId;
    private String appVersion;
    /**
     * As plain strings, in, page and lastPage accept any text, unlike the enums in PromoteParam.
     */
    private String in;
    private String targetId;
    private String guid;
    private String page;
    private String page_id;
    private String lastPage;
    private String lastPage_id;
    /**
     * The getters are spelled getSWidth and getSHeight with a capital S; any code that finds
     * values by getter name must use that spelling.
     */
    private String sWidth;
    private String sHeight;
    private String model;
    private String system;
    /**
     * Stored as given, with no format check, like every other field here.
     */
    private String imei;
    private String timestamp;
    private String version;
    private String platform;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public String getLastPage_id() {
        return lastPage_id;
    }

    public void setLastPage_id(String lastPage_id) {
        this.lastPage_id = lastPage_id;
    }

    /**
     * The accessor names capitalise the S after get rather than following the field name sWidth.
     */
    public String getSWidth() {
        return sWidth;
    }

    public void setSWidth(String sWidth) {
        this.sWidth = sWidth;
    }

    public String getSHeight() {
        return sHeight;
    }

    public void setSHeight(String sHeight) {
        this.sHeight = sHeight;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
