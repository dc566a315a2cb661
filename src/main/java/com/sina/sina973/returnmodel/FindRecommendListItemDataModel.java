/*
 * Carries one entry of a recommendation list: id, image, title and content strings, a SimpleGame,
 * a Stat, an AdItem, a tag id and value, price and count fields, a type string and a follow flag.
 * The class only stores what it is given; accessors neither copy nor check, and numeric fields
 * read 0 and object fields null until set.
 */
package com.sina.sina973.returnmodel;

import com.sina.sina973.bussiness.ad.AdItem;

public class FindRecommendListItemDataModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * applyMode and mark are int codes with no range check; 0 is what they hold when never set.
     */
    private int applyMode;
    private String content;
    private SimpleGame game;
    private int mark;
    /**
     * Ad content sits in an AdItem from the ad package, held by reference like the game and stat
     * objects.
     */
    private AdItem mzDisplayImageModel;
    /**
     * price is text while mPrice is a long; each has its own setter and nothing here keeps the two
     * in step.
     */
    private String price;
    /**
     * remainCount and totalCount are independent longs; nothing enforces remainCount not exceeding
     * totalCount, or non-negative values.
     */
    private long remainCount;
    private Stat stat;
    private String tagId;
    private String tagValue;
    private long totalCount;
    private String type;
    private long mPrice;
    private boolean attentioned;

    public String getAbsId() {
        return absId;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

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

    public int getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(int applyMode) {
        this.applyMode = applyMode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SimpleGame getGame() {
        return game;
    }

    public void setGame(SimpleGame game) {
        this.game = game;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public AdItem getMzDisplayImageModel() {
        return mzDisplayImageModel;
    }

    public void setMzDisplayImageModel(AdItem mzDisplayImageModel) {
        this.mzDisplayImageModel = mzDisplayImageModel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(long remainCount) {
        this.remainCount = remainCount;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Accessor names keep the field's lowercase m, as getmPrice and setmPrice.
     */
    public long getmPrice() {
        return mPrice;
    }

    public void setmPrice(long mPrice) {
        this.mPrice = mPrice;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }
}
