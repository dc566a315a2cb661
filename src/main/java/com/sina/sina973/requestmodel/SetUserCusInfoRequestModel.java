/*
 * Carries one profile-style update: birthday, games, sex and tags, plus deadline, gtoken and guid.
 * The constructor forwards servicePath and tag to RequestModel, every other field is set
 * separately, and getters return the stored value untouched.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class SetUserCusInfoRequestModel extends RequestModel {
    /**
     * A plain String, so no date parsing or format check happens here.
     */
    private String birthday;
    /**
     * games and tags are single Strings; any joining of several values into one has to happen
     * before the setter is called.
     */
    private String games;
    /**
     * An int that defaults to 0 when unset; setSex accepts any int without checking it.
     */
    private int sex;
    private String tags;
    private String deadline;
    private String gtoken;
    private String guid;

    public SetUserCusInfoRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGames() {
        return games;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public int getSex() {
        return sex;
    }

    public String getTags() {
        return tags;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
