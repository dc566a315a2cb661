/*
 * Plain data holder with ids, image, title, a buy address, a list of GameDownloadObject entries,
 * an identifier, a platform int and a trackKey, each exposed by a getter and setter. It does not
 * implement ObjectUpdatable, so values change only through the setters.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class GameDownloadResponse extends BaseModel {
    private static final long serialVersionUID = 1;
    private String absId;
    private String absImage;
    private String abstitle;
    private String buyAddress;
    /**
     * Stored by reference; the class neither copies nor checks the list, and it is null until set.
     */
    private List<GameDownloadObject> downloadInfo;
    private String identifier;
    /**
     * Platform kept as a raw int; no values are defined or checked here.
     */
    private int platform;
    private String trackKey;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbsImage() {
        return this.absImage;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public String getBuyAddress() {
        return this.buyAddress;
    }

    public List<GameDownloadObject> getDownloadInfo() {
        return this.downloadInfo;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getTrackKey() {
        return this.trackKey;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public void setDownloadInfo(List<GameDownloadObject> list) {
        this.downloadInfo = list;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }
}
