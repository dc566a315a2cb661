/*
 * Describes one entry of a recommend list as a bundle of optional parts: plain strings (absId,
 * absImage, content, from and type), single nested models (activity, anchor, app, collection and
 * topic), four *_block_list lists, two ad objects and an is_top flag. Nothing here links type to
 * the part that is filled in. Every reference field is null until set, so code that reads one part
 * should check it for null first.
 */
package com.sina.sina973.returnmodel;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sina.sina973.bussiness.ad.AdItem;
import java.util.List;

public class RecommendListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String absId;
    private String absImage;
    private RecommendAct activity;
    private TopicAnchorModel anchor;
    /**
     * The four lists are stored as passed in, with no copy, so later changes to the caller's list
     * also appear here.
     */
    private List<AnliModel> anli_block_list;
    /**
     * app and waittest_block_list share the EvreFenGameDetailModel type, one as a single object
     * and the other as a list.
     */
    private EvreFenGameDetailModel app;
    private RecommendCollectListModel collection;
    private List<RecommendCollectListModel> collection_block_list;
    private String content;
    private String from;
    /**
     * mzDisplayImageModel holds an AdItem from the bussiness.ad package, so this model depends on
     * that package as well as on the return models.
     */
    private AdItem mzDisplayImageModel;
    private TopicModel topic;
    private List<TopicModel> topic_block_list;
    /**
     * ttExpressAd holds a TTNativeExpressAd, an ad object from the com.bytedance open ad SDK, not
     * parsed data. In this class it is set and read only through its accessor pair.
     */
    private TTNativeExpressAd ttExpressAd;
    private String type;
    private List<EvreFenGameDetailModel> waittest_block_list;
    /**
     * is_top is a primitive boolean, so an entry reads false unless setIs_top(true) runs. Its
     * getter follows the isX pattern as isIs_top.
     */
    private boolean is_top;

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

    public RecommendAct getActivity() {
        return activity;
    }

    public void setActivity(RecommendAct activity) {
        this.activity = activity;
    }

    public TopicAnchorModel getAnchor() {
        return anchor;
    }

    public void setAnchor(TopicAnchorModel anchor) {
        this.anchor = anchor;
    }

    public List<AnliModel> getAnli_block_list() {
        return anli_block_list;
    }

    public void setAnli_block_list(List<AnliModel> anli_block_list) {
        this.anli_block_list = anli_block_list;
    }

    public EvreFenGameDetailModel getApp() {
        return app;
    }

    public void setApp(EvreFenGameDetailModel app) {
        this.app = app;
    }

    public RecommendCollectListModel getCollection() {
        return collection;
    }

    public void setCollection(RecommendCollectListModel collection) {
        this.collection = collection;
    }

    public List<RecommendCollectListModel> getCollection_block_list() {
        return collection_block_list;
    }

    public void setCollection_block_list(List<RecommendCollectListModel> collection_block_list) {
        this.collection_block_list = collection_block_list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public AdItem getMzDisplayImageModel() {
        return mzDisplayImageModel;
    }

    public void setMzDisplayImageModel(AdItem mzDisplayImageModel) {
        this.mzDisplayImageModel = mzDisplayImageModel;
    }

    public TopicModel getTopic() {
        return topic;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    public List<TopicModel> getTopic_block_list() {
        return topic_block_list;
    }

    public void setTopic_block_list(List<TopicModel> topic_block_list) {
        this.topic_block_list = topic_block_list;
    }

    public TTNativeExpressAd getTtExpressAd() {
        return ttExpressAd;
    }

    public void setTtExpressAd(TTNativeExpressAd ttExpressAd) {
        this.ttExpressAd = ttExpressAd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<EvreFenGameDetailModel> getWaittest_block_list() {
        return waittest_block_list;
    }

    public void setWaittest_block_list(List<EvreFenGameDetailModel> waittest_block_list) {
        this.waittest_block_list = waittest_block_list;
    }

    public boolean isIs_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }
}
