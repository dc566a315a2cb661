package com.sina.sina973.intentmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the image gallery shows, passed as the "image_browse_object" extra: the image URLs, the
 * one to open at, and an optional title and text.
 */
public class ImagesBrowseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int curPos;
    private ArrayList<String> imageUrlArray = new ArrayList<>();
    private String title;
    private String content;

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public List<String> getImageUrlArray() {
        return imageUrlArray;
    }

    public void setImageUrlArray(List<String> imageUrlArray) {
        this.imageUrlArray = new ArrayList<>(imageUrlArray);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
