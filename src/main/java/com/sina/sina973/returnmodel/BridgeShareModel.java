/*
 * Carries four share strings as a BaseModel bean: content, imgUrl, title and webUrl.
 */
package com.sina.sina973.returnmodel;

public class BridgeShareModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Each field is null until set, and the setters keep empty strings as given, so a read can
     * return either null or an empty value.
     */
    private String content;
    private String imgUrl;
    private String title;
    private String webUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
