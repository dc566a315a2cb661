package com.sina.sinagame.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Map;

/**
 * What one share hands to a platform: title, text, web page, image (bitmap, file or address),
 * the app name shown with it, and WeChat's mini-program fields.
 */
public class ShareParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String text;
    public String web_url;
    public transient Bitmap img;
    public String imgPath;
    public String imgUrl;
    public String appname;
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
