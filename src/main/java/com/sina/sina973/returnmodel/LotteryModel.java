/*
 * Plain data holder for a lottery entry: a LotteryImageModel, a title and a web URL. Unlike the
 * other models here, it has no objectUpdate merge method.
 */
package com.sina.sina973.returnmodel;

public class LotteryModel extends BaseModel {
    private LotteryImageModel absImage;
    private String abstitle;
    private String webUrl;

    public LotteryImageModel getAbsImage() {
        return absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAbsImage(LotteryImageModel absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
