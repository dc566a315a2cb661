/*
 * Describes a game card linked from a news article: id, icon, name, purchase address, price,
 * score, size and a list of category strings. Price, score and size are stored as strings, with no
 * numeric parsing. NewsDetailAttributeModel keeps a list of these cards, and objectUpdate copies
 * every field from another card.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章关联游戏卡片
 */
public class NewsDetailGameCardListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetailGameCardListModel> {
    
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;
    
    /** 资源id */
    private String absId;
    
    /** 游戏图标 */
    private String absImage;
    
    /** 游戏名字 */
    private String abstitle;
    
    /** 购买地址 */
    private String buyAddress;
    
    /** 价格 */
    private String price;
    
    /** 得分 */
    private String score;
    
    /** 游戏大小 */
    private String size;
    
    /** 游戏内游戏的分类 */
    private List<String> type = new ArrayList<String>();
    
    public String getAbsId() {
        return absId;
    }
    
    public String getAbsImage() {
        return absImage;
    }
    
    public String getAbstitle() {
        return abstitle;
    }
    
    public String getBuyAddress() {
        return buyAddress;
    }
    
    public String getPrice() {
        return price;
    }
    
    public String getScore() {
        return score;
    }
    
    public String getSize() {
        return size;
    }
    
    /**
     * Returns the live internal list, so a caller that changes it changes this card's categories.
     */
    public List<String> getType() {
        return type;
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
    
    public void setBuyAddress(String buyAddress) {
        this.buyAddress = buyAddress;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public void setScore(String score) {
        this.score = score;
    }
    
    public void setSize(String size) {
        this.size = size;
    }
    
    /**
     * Clears and refills the existing list rather than replacing the reference. A null argument
     * throws from addAll after the list has already been emptied.
     */
    public void setType(List<String> list) {
        type.clear();
        type.addAll(list);
    }
    
    @Override
    public void objectUpdate(NewsDetailGameCardListModel json) {
        // Null is ignored. Otherwise the seven string fields are reassigned, and the type list is
        // refilled through setType.
        if (json == null) {
            return;
        }
        
        setAbsId(json.getAbsId());
        setAbsImage(json.getAbsImage());
        setAbstitle(json.getAbstitle());
        setBuyAddress(json.getBuyAddress());
        setPrice(json.getPrice());
        setScore(json.getScore());
        setSize(json.getSize());
        setType(json.getType());
    }
    
}
