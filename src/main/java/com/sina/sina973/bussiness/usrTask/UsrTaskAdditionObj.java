/*
 * Carries optional string identifiers attached to a user task action, such as game, package,
 * collection, comment, reply, topic and platform values. Setters return the same object so callers
 * can chain them, and it is Serializable so it can be passed wherever Java serialization is used.
 */
package com.sina.sina973.bussiness.usrTask;

import java.io.Serializable;

public class UsrTaskAdditionObj implements Serializable {

    /**
     * Every field is null until its setter is called, and no field is validated.
     */
    private String action;
    private String gameid;
    private String game_package;
    private String collectionid;
    private String platform;
    private String collection_commentid;
    private String game_commentid;
    private String game_comment_replyid;
    private String topicid;
    private String topic_replyid;
    private String edit_baseinfo;

	/**
	 * Each getter returns null when the matching setter was never called.
	 */
	public String getAction() {
		return action;
	}

	public String getCollection_commentid() {
		return collection_commentid;
	}

	public String getCollectionid() {
		return collectionid;
	}

	public String getEdit_baseinfo() {
		return edit_baseinfo;
	}

	public String getGame_comment_replyid() {
		return game_comment_replyid;
	}

	public String getGame_commentid() {
		return game_commentid;
	}

	public String getGame_package() {
		return game_package;
	}

	public String getGameid() {
		return gameid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getTopic_replyid() {
		return topic_replyid;
	}

	public String getTopicid() {
		return topicid;
	}

	/**
	 * Each setter returns this, for example new UsrTaskAdditionObj().setAction(a).setGameid(g)
	 * builds one object with two fields set.
	 */
	public UsrTaskAdditionObj setAction(String action) {
		this.action = action;
		return this;
	}

	public UsrTaskAdditionObj setCollection_commentid(String collection_commentid) {
		this.collection_commentid = collection_commentid;
		return this;
	}

	public UsrTaskAdditionObj setCollectionid(String collectionid) {
		this.collectionid = collectionid;
		return this;
	}

	public UsrTaskAdditionObj setEdit_baseinfo(String edit_baseinfo) {
		this.edit_baseinfo = edit_baseinfo;
		return this;
	}

	public UsrTaskAdditionObj setGame_comment_replyid(String game_comment_replyid) {
		this.game_comment_replyid = game_comment_replyid;
		return this;
	}

	public UsrTaskAdditionObj setGame_commentid(String game_commentid) {
		this.game_commentid = game_commentid;
		return this;
	}

	public UsrTaskAdditionObj setGame_package(String game_package) {
		this.game_package = game_package;
		return this;
	}

	public UsrTaskAdditionObj setGameid(String gameid) {
		this.gameid = gameid;
		return this;
	}

	public UsrTaskAdditionObj setPlatform(String platform) {
		this.platform = platform;
		return this;
	}

	public UsrTaskAdditionObj setTopic_replyid(String topic_replyid) {
		this.topic_replyid = topic_replyid;
		return this;
	}

	public UsrTaskAdditionObj setTopicid(String topicid) {
		this.topicid = topicid;
		return this;
	}
}
