/*
 * Describes one video embedded in a news article: a description, a preview image URL and the video
 * URL. NewsDetailAttributeModel keeps a list of these, and objectUpdate copies all three strings
 * from another instance.
 */
package com.sina.sina973.returnmodel;

/**
 * 视频结构
 */
public class NewsDetailVideoListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewsDetailVideoListModel> {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;
    
    /** 描述 */
    private String desc;
    
    /** 图片url */
    private String img_url;
    
    /** 视频url */
    private String video_url;
    
    public String getDesc() {
        return desc;
    }
    
    public String getImg_url() {
        return img_url;
    }
    
    public String getVideo_url() {
        return video_url;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
    
    @Override
    public void objectUpdate(NewsDetailVideoListModel json) {
        // A null argument returns at once; otherwise each field is overwritten, even with null.
        if (json == null) {
            return;
        }
        setDesc(json.getDesc());
        setImg_url(json.getImg_url());
        setVideo_url(json.getVideo_url());
    }
    
}
