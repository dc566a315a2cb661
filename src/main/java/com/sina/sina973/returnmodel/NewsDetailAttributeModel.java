/*
 * Groups the media attached to a news article: images, linked game cards, videos and image groups,
 * each held in a list created at construction. The setters clear and refill these lists instead of
 * replacing them, so a list obtained from a getter stays the live one and sees new contents.
 * NewsDetailModel refreshes its attribute through objectUpdate, which refills all four lists.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情属性
 */
public class NewsDetailAttributeModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetailAttributeModel> {
    private static final long serialVersionUID = 1L;
    
    /** 图片集合 */
    private List<NewsDetailImageListModel> images = new ArrayList<NewsDetailImageListModel>();
    
    /** 文章关联游戏卡片 */
    private List<NewsDetailGameCardListModel> gameCard = new ArrayList<NewsDetailGameCardListModel>();
    
    /** 视频集合 */
    private List<NewsDetailVideoListModel> videos = new ArrayList<NewsDetailVideoListModel>();
    
    /** 图片组 */
    private List<NewsDetailImageGroupModel> imgGroup = new ArrayList<NewsDetailImageGroupModel>();
    
    public List<NewsDetailGameCardListModel> getGameCard() {
        return gameCard;
    }
    
    public List<NewsDetailImageListModel> getImages() {
        return images;
    }
    
    public List<NewsDetailImageGroupModel> getImgGroup() {
        return imgGroup;
    }
    
    public List<NewsDetailVideoListModel> getVideos() {
        return videos;
    }
    
    /**
     * Clears, then appends the items of list. A null list makes addAll throw after the clear,
     * leaving gameCard empty. Passing this object's own gameCard empties it, because clear runs
     * before addAll reads it.
     */
    public void setGameCard(List<NewsDetailGameCardListModel> list) {
        gameCard.clear();
        gameCard.addAll(list);
    }
    
    public void setImages(List<NewsDetailImageListModel> list) {
        images.clear();
        images.addAll(list);
    }
    
    public void setImgGroup(List<NewsDetailImageGroupModel> list) {
        imgGroup.clear();
        imgGroup.addAll(list);
    }
    
    public void setVideos(List<NewsDetailVideoListModel> list) {
        videos.clear();
        videos.addAll(list);
    }
    
    @Override
    public void objectUpdate(NewsDetailAttributeModel json) {
        // Null leaves all four lists unchanged. Otherwise images, videos, imgGroup and gameCard
        // are emptied and refilled in that order, and a null list in json makes its setter throw
        // partway through.
        if (json == null) {
            return;
        }
        setImages(json.getImages());
        setVideos(json.getVideos());
        setImgGroup(json.getImgGroup());
        setGameCard(json.getGameCard());
    }
    
}
