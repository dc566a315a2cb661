/*
 * Carries one url string, null until setUrl runs; nothing here checks its form.
 */
package com.sina.sina973.returnmodel;

/**
 * A game screenshot.
 */
public class PromotIMG extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
