/*
 * Carries guid, gtoken and deadline together with screenWidth, screenHeight and selectedTab for
 * one request. servicePath and tag pass unchanged to RequestModel. All other fields start out null
 * for Strings and 0 for ints until their setters run.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class TaskReminderRequestModel extends RequestModel {

    private String guid;
    private String gtoken;
    private String deadline;
    /**
     * Width and height are stored as given; nothing checks that they are positive, so a caller who
     * skips one setter leaves that value at 0.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Free-form String; not limited to a set of tab names.
     */
    private String selectedTab;

    public TaskReminderRequestModel(String servicePath, String tag) {
        super(servicePath, tag);
    }

    public String getDeadline() {
        return deadline;
    }

    public String getGtoken() {
        return gtoken;
    }

    public String getGuid() {
        return guid;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGtoken(String gtoken) {
        this.gtoken = gtoken;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

}
