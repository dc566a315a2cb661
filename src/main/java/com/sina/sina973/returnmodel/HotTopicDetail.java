/*
 * Data holder for a topic: id, title, anchor, content, images, section info, stats, tags, update
 * time, two top flags, and three ad slots typed by an imported ad SDK and in-app ad classes.
 * objectUpdate copies the topic's own data from another instance but leaves the three ad fields
 * and toptop as they are, so ad objects attached to this instance survive a refresh.
 */
package com.sina.sina973.returnmodel;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.TencentAdModel;

import java.util.List;

public class HotTopicDetail extends BaseModel implements ObjectUpdatable<HotTopicDetail> {
    private String absId;
    private String abstitle;
    private TopicAnchorModel anchor;
    private String content;
    private List<TopicImgModel> imageList;
    /**
     * is_top and toptop are two separate booleans with their own accessors; only is_top is copied
     * by objectUpdate.
     */
    private boolean is_top;
    /**
     * mzDisplayImageModel, mzDisplayTencentAd and ttNativeExpressAd are never touched by
     * objectUpdate, so they keep values set on this instance.
     */
    private AdItem mzDisplayImageModel;
    private TencentAdModel mzDisplayTencentAd;
    private TopicSectionInfoModel sectionInfo;
    private TopicStatModel stat;
    private List<String> tags;
    private boolean toptop;
    /**
     * An SDK ad object rather than parsed data, set only through setTtNativeExpressAd.
     */
    private TTNativeExpressAd ttNativeExpressAd;
    /**
     * updateTime is kept as text and not parsed here.
     */
    private String updateTime;

    public String getAbsId() {
        return this.absId;
    }

    public String getAbstitle() {
        return this.abstitle;
    }

    public TopicAnchorModel getAnchor() {
        return this.anchor;
    }

    public String getContent() {
        return this.content;
    }

    public List<TopicImgModel> getImageList() {
        return this.imageList;
    }

    public AdItem getMzDisplayImageModel() {
        return this.mzDisplayImageModel;
    }

    public TencentAdModel getMzDisplayTencentAd() {
        return this.mzDisplayTencentAd;
    }

    public TopicSectionInfoModel getSectionInfo() {
        return this.sectionInfo;
    }

    public TopicStatModel getStat() {
        return this.stat;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return this.ttNativeExpressAd;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public boolean isToptop() {
        return this.toptop;
    }

    /**
     * Getter is named like the field rather than isIs_top; callers use is_top() for this flag and
     * isToptop() for the other.
     */
    public boolean is_top() {
        return this.is_top;
    }

    public void setAbsId(String absId) {
        this.absId = absId;
    }

    public void setAbstitle(String abstitle) {
        this.abstitle = abstitle;
    }

    public void setAnchor(TopicAnchorModel topicAnchorModel) {
        this.anchor = topicAnchorModel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageList(List<TopicImgModel> list) {
        this.imageList = list;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public void setMzDisplayImageModel(AdItem adItem) {
        this.mzDisplayImageModel = adItem;
    }

    public void setMzDisplayTencentAd(TencentAdModel tencentAdModel) {
        this.mzDisplayTencentAd = tencentAdModel;
    }

    public void setSectionInfo(TopicSectionInfoModel topicSectionInfoModel) {
        this.sectionInfo = topicSectionInfoModel;
    }

    public void setStat(TopicStatModel topicStatModel) {
        this.stat = topicStatModel;
    }

    public void setTags(List<String> list) {
        this.tags = list;
    }

    public void setToptop(boolean toptop) {
        this.toptop = toptop;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Copies ten fields from a non-null source; lists and nested models are assigned by reference,
     * so both instances share them afterward.
     */
    @Override
    public void objectUpdate(HotTopicDetail hotTopicDetail) {
        // A null source leaves every field unchanged.
        if (hotTopicDetail != null) {
            setAbsId(hotTopicDetail.getAbsId());
            setAbstitle(hotTopicDetail.getAbstitle());
            setUpdateTime(hotTopicDetail.getUpdateTime());
            setContent(hotTopicDetail.getContent());
            setImageList(hotTopicDetail.getImageList());
            setAnchor(hotTopicDetail.getAnchor());
            setStat(hotTopicDetail.getStat());
            setSectionInfo(hotTopicDetail.getSectionInfo());
            setTags(hotTopicDetail.getTags());
            setIs_top(hotTopicDetail.is_top());
        }
    }
}
