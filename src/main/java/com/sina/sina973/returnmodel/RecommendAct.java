/*
 * Holds four strings for one item (absImage, abstitle, content and web_url), each stored as given
 * and null until its setter runs.
 */
package com.sina.sina973.returnmodel;

public class RecommendAct extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absImage;
    private String abstitle;
    private String content;
    /**
     * web_url keeps its underscore in getWeb_url and setWeb_url, unlike the camel-case absImage
     * accessors beside it.
     */
    private String web_url;

    public String getAbsImage() {
        return absImage;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
