/*
 * Carries one image URL, which the splash ad code uses to name and fetch the image file.
 */
package com.sina.sinaadsdk.returnmodel;

/**
 * An ad or badge image.
 */
public class AdImageModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
