/*
 * Holds a news article's detail: id, title, main picture, body content, share link and share text,
 * source, summary, update time, praise count, a media attribute block and related news.
 * objectUpdate refreshes this article from another instance. The scalar fields are reassigned,
 * while the attribute block is updated in place through NewsDetailAttributeModel.objectUpdate so
 * its lists keep their identity. relateNews is not touched by that update and changes only through
 * setRelateNews.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class NewsDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetailModel> {
    private static final long serialVersionUID = 1L;
    
    /** id */
    private String absId;
    
    /** 名称 */
    private String abstitle;
    
    /** 属性 */
    private NewsDetailAttributeModel attribute = new NewsDetailAttributeModel();
    
    /** 主图 */
    private String mainPic;
    
    /** 资讯内容 */
    private String content;
    
    /** 分享链接 */
    private String shareUrl;
    
    /** 资讯来源 */
    private String source;
    
    /** 资讯简介 */
    private String summary;
    
    /** 更新时间戳 */
    private String updateTime;
    
    /** 点赞数 */
    private int praiseCount;
    
    /** 分享内容 */
    private String shareContent;
    
    /** 相关资讯 */
    private List<NewsDetailRelateModel> relateNews = new ArrayList<NewsDetailRelateModel>();
    
    public String getAbsId() {
        return absId;
    }
    
    public String getAbstitle() {
        return abstitle;
    }
    
    public NewsDetailAttributeModel getAttribute() {
        return attribute;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getMainPic() {
        return mainPic;
    }
    
    public int getPraiseCount() {
        return praiseCount;
    }
    
    public List<NewsDetailRelateModel> getRelateNews() {
        return relateNews;
    }
    
    public String getShareContent() {
        return shareContent;
    }
    
    public String getShareUrl() {
        return shareUrl;
    }
    
    public String getSource() {
        return source;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public String getUpdateTime() {
        return updateTime;
    }
    
    public void setAbsId(String absId) {
        this.absId = absId;
    }
    
    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }
    
    /**
     * Replaces the attribute reference. objectUpdate later updates whatever object is set here,
     * and it skips the attribute step if null was set.
     */
    public void setAttribute(NewsDetailAttributeModel attribute) {
        this.attribute = attribute;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }
    
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
    
    /**
     * Stores the given list by reference, unlike the attribute lists, which are refilled in place.
     */
    public void setRelateNews(List<NewsDetailRelateModel> relateNews) {
        this.relateNews = relateNews;
    }
    
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    @Override
    public void objectUpdate(NewsDetailModel json) {
        // A null source leaves the article unchanged.
        if (json == null) {
            return;
        }
        
        setAbsId(json.getAbsId());
        setAbstitle(json.getAbstitle());
        // The attribute is refreshed through its own objectUpdate rather than replaced, and only
        // when this object still has one. If json's attribute is null, that call returns without
        // change.
        if (null != attribute) {
            attribute.objectUpdate(json.getAttribute());
        }
        setContent(json.getContent());
        setShareUrl(json.getShareUrl());
        setSource(json.getSource());
        setSummary(json.getSummary());
        setUpdateTime(json.getUpdateTime());
        // praiseCount is an int and is always copied, so a source without a count resets it to 0.
        setPraiseCount(json.getPraiseCount());
        setShareContent(json.getShareContent());
        setMainPic(json.getMainPic());
        
    }
    
}
