package com.sina.sina973.intentmodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the image browser shows ("image_browse_object"): the image addresses, the one to start at,
 * and a title and text under them.
 */
public class ImagesBrowseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> imageUrlArray = new ArrayList<>();
    private int curPos;
    private String title;
    private String content;

    public ArrayList<String> getImageUrlArray() {
        return imageUrlArray;
    }

    public void setImageUrlArray(ArrayList<String> imageUrlArray) {
        this.imageUrlArray = imageUrlArray;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
