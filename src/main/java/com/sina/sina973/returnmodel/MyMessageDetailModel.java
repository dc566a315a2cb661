/*
 * Represents one entry in the user's message list: id, icon, title, content, type, update time and
 * a new-message flag. It also carries optional identifiers (mark, collectid, orderid, topicId,
 * postId, webUrl, userid) and nested app and review details. The class declares public String
 * constants naming message types, such as order_game, reply_post and agree_topic.
 * MyMessageReturnModel wraps a list of these, and objectUpdate copies every field from a newer
 * instance.
 */
package com.sina.sina973.returnmodel;

public class MyMessageDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<MyMessageDetailModel> {

    /** 消息id */
    private String absId;
    
    /** 图标 */
    private String absImage;
    
    /** 标题 */
    private String abstitle;
    
    private String content;
    
    /** 我的消息类型 */
    private String type;
    
    /** 更新时间 */
    private String updateTime;
    
    /** 是否是新消息 */
    private boolean is_new;

    /** 消息的标识(有的有) */
    private String mark;

    /** 消息的标识(有的有) 礼包id*/
    private String collectid;
    
    /** 消息的标识(有的有) 礼包id*/
    private String orderid;


    /** 应用 */
    private CommentAppModel app;

    /** 评测信息 */
    private MyMessageDetailEvaluateModel evaluate;

    /** 话题id */
    private String topicId;

    /** 帖子id */
    private String postId;

    /** 网页地址 */
    private String webUrl;

    /** 个人首页 */
    private String userid;
    
    /** 消息类型 */
    public static final String ORDER_GAME = "order_game";
    /**
     * These constants are plain strings, so any comparison of type against them needs equals
     * rather than ==, and the match is case sensitive.
     */
    public static final String ATTENTION_ME = "attention_me";
    public static final String VERIFY_INFO = "verify_info";
    public static final String REPLY_EVALUATE = "reply_evaluate";
    public static final String REPLY_POST = "reply_post";
    public static final String REPLY_TOPIC = "reply_topic";
    public static final String REPLY_REPLY = "reply_reply";
    public static final String AGREE_EVALUATE = "agree_evaluate";
    public static final String AGREE_POST = "agree_post";
    public static final String AGREE_REPLY = "agree_reply";
    public static final String AGREE_TOPIC = "agree_topic";
    
    

    public String getAbsId() {
        return absId;
    }

    public String getAbsImage() {
        return absImage;
    }

    public String getAbstitle() {
        return abstitle;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * This getter keeps the field's underscore name, is_new(), rather than the usual isNew form.
     * objectUpdate reads the flag through it, so renaming it means changing that call too.
     */
    public boolean is_new() {
        return is_new;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The parameter isNew differs from the field name is_new, so no this. prefix is needed here.
     */
    public void setIs_new(boolean isNew) {
        is_new = isNew;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public CommentAppModel getApp() {
        return app;
    }

    public void setApp(CommentAppModel app) {
        this.app = app;
    }

    public MyMessageDetailEvaluateModel getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(MyMessageDetailEvaluateModel evaluate) {
        this.evaluate = evaluate;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCollectid() {
        return collectid;
    }

    public void setCollectid(String collectid) {
        this.collectid = collectid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * Copies all sixteen fields from json, and a null source is ignored. is_new is a primitive
     * boolean, so each update overwrites it, and a source that never set the flag clears it to
     * false.
     */
    @Override
    public void objectUpdate(MyMessageDetailModel json) {
        if (json != null) {
            this.setMark(json.getMark());
            this.setAbsId(json.getAbsId());
            this.setAbsImage(json.getAbsImage());
            this.setAbstitle(json.getAbstitle());
            this.setContent(json.getContent());
            this.setUpdateTime(json.getUpdateTime());
            this.setIs_new(json.is_new());
            this.setType(json.getType());
            // app and evaluate are taken by reference. The nested review is not refreshed through
            // MyMessageDetailEvaluateModel.objectUpdate, so afterwards this message points at
            // json's own instances.
            this.setApp(json.getApp());
            this.setEvaluate(json.getEvaluate());
            this.setTopicId(json.getTopicId());
            this.setPostId(json.getPostId());
            this.setWebUrl(json.getWebUrl());
            this.setUserid(json.getUserid());
            this.setCollectid(json.getCollectid());
            this.setOrderid(json.getOrderid());
        }
    }

}
