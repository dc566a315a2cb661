/*
 * Holds one game entry made of an image model, a web URL, a title and a subtitle, each read and
 * replaced through an unchecked getter and setter. It declares no objectUpdate, so an instance
 * changes only through these setters.
 */
package com.sina.sina973.returnmodel;

/**
* 微博返回的游戏数据
* 
*/
public class WbGameModel extends BaseModel {

    private WbGameImageModel absImage;
    private String webUrl;
    private String abstitle;
    private String subtitle;

    public WbGameImageModel getAbsImage() {
        return absImage;
    }

    public void setAbsImage(WbGameImageModel absImage) {
        this.absImage = absImage;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
