package com.sina.sinagame.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Map;

/**
 * The content handed to a SharePlatform: the dispatchers fill it from the chosen
 * ShareSelectModel (its content becomes text, its image img).
 */
public class ShareParams implements Serializable {
    public String title;
    public String text;
    public String web_url;
    public String imgUrl;
    public String imgPath;
    public transient Bitmap img;
    public String appname;
    /**
     * WeChat mini-program fields: userName, path, withTicket, miniProgramType.
     */
    public Map wXMiniProgramObj;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAppname() {
        return appname;
    }
}
