/*
 * Holds three switches (app_recommend, download_button and gift_show_tag) as ints rather than
 * booleans. Any int value can be stored, and an unset switch reads 0, the same as one set to 0.
 */
package com.sina.sina973.returnmodel;

public class SwitchConfigModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int app_recommend;
    private int download_button;
    private int gift_show_tag;

    public int getApp_recommend() {
        return app_recommend;
    }

    public void setApp_recommend(int app_recommend) {
        this.app_recommend = app_recommend;
    }

    public int getDownload_button() {
        return download_button;
    }

    public void setDownload_button(int download_button) {
        this.download_button = download_button;
    }

    public int getGift_show_tag() {
        return gift_show_tag;
    }

    public void setGift_show_tag(int gift_show_tag) {
        this.gift_show_tag = gift_show_tag;
    }
}
