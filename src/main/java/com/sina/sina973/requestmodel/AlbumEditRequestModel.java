/*
 * Holds an album edit request: absid, title, cover and medias strings, an int mark, a
 * gameCollection flag and the login fields guid, gtoken and deadline.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class AlbumEditRequestModel extends RequestModel {
    private static final long serialVersionUID = 1L;

    /**
     * absid is spelled with a lower-case i here, unlike absId in the other request models, so its
     * accessors are getAbsid and setAbsid.
     */
    private String absid;
    private String cover;
    private String deadline;
    /**
     * gameCollection reads false and mark reads 0 until set; the boolean's getter is named
     * getGameCollection, not isGameCollection.
     */
    private boolean gameCollection;
    private String gtoken;
    private String guid;
    private int mark;
    private String medias;
    private String title;

    /**
     * Passes requestUrl and subProtocolName to RequestModel unchanged; every other field is filled
     * through setters afterwards.
     */
    public AlbumEditRequestModel(String requestUrl, String subProtocolName) {
        super(requestUrl, subProtocolName);
    }

    public String getAbsid() {
        return absid;
    }

    public void setAbsid(String absid) {
        this.absid = absid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public boolean getGameCollection() {
        return gameCollection;
    }

    public void setGameCollection(boolean gameCollection) {
        this.gameCollection = gameCollection;
    }

    public String getGtoken() {
        return gtoken;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getMedias() {
        return medias;
    }

    public void setMedias(String medias) {
        this.medias = medias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
