/*
 * Data holder for a game's details: ids, image, title, video attributes, an attentioned flag, buy
 * address, platform, price, promot value, share link, size, summary, type labels and an
 * isAlreadyAdd marker. Two collections start as empty lists, so their getters return non-null
 * until a setter stores null. objectUpdate copies every field from another instance, assigning
 * collection references directly.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.ArrayList;
import java.util.List;

public class GameDetailModel extends BaseModel implements ObjectUpdatable<GameDetailModel> {
    private static final long serialVersionUID = 1;
    private String absId;
    private String absImage;
    private String abstitle;
    /**
     * Starts empty so getAttribute is not null before any set; setAttribute replaces this list
     * instead of filling it.
     */
    private ArrayList<VideoModel> attribute = new ArrayList<>();
    private boolean attentioned;
    private String buyAddress;
    /**
     * Explicit 0 matches the int default; no value is checked or restricted by this class.
     */
    private int isAlreadyAdd = 0;
    private int platform;
    /**
     * price and size are text; nothing here parses them.
     */
    private String price;
    private int promot;
    private String shareUrl;
    private String size;
    private String summary;
    /**
     * Like attribute, begins as an empty list and is swapped wholesale by setType, so passing null
     * leaves getType returning null.
     */
    private List<String> type = new ArrayList<>();

    public String getAbsId() {
        return this.absId;
    }

    public String getAbsImage() {
        return this.absImage;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public ArrayList<VideoModel> getAttribute() {
        return this.attribute;
    }

    public String getBuyAddress() {
        return this.buyAddress;
    }

    public int getIsAlreadyAdd() {
        return this.isAlreadyAdd;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getPrice() {
        return this.price;
    }

    public int getPromot() {
        return this.promot;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getSize() {
        return this.size;
    }

    public String getSummary() {
        return this.summary;
    }

    public List<String> getType() {
        return this.type;
    }

    public boolean isAttentioned() {
        return this.attentioned;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbsImage(String absImage) {
        this.absImage = absImage;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public void setAttribute(ArrayList<VideoModel> arrayList) {
        this.attribute = arrayList;
    }

    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }

    public void setIsAlreadyAdd(int isAlreadyAdd) {
        this.isAlreadyAdd = isAlreadyAdd;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromot(int promot) {
        this.promot = promot;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(List<String> list) {
        this.type = list;
    }

    /**
     * Copies all fourteen fields; setter order has no effect since none reads another field. Lists
     * are shared with the source, so later edits to either list show in both.
     */
    @Override
    public void objectUpdate(GameDetailModel gameDetailModel) {
        // A null source is skipped, keeping current values.
        if (gameDetailModel != null) {
            setAbsId(gameDetailModel.getAbsId());
            setAbstitle(gameDetailModel.getAbstitle());
            setAbsImage(gameDetailModel.getAbsImage());
            setPlatform(gameDetailModel.getPlatform());
            setPromot(gameDetailModel.getPromot());
            setBuyAddress(gameDetailModel.getBuyAddress());
            setAttentioned(gameDetailModel.isAttentioned());
            setShareUrl(gameDetailModel.getShareUrl());
            setType(gameDetailModel.getType());
            setPrice(gameDetailModel.getPrice());
            setSize(gameDetailModel.getSize());
            setSummary(gameDetailModel.getSummary());
            setAttribute(gameDetailModel.getAttribute());
            setIsAlreadyAdd(gameDetailModel.getIsAlreadyAdd());
        }
    }
}
