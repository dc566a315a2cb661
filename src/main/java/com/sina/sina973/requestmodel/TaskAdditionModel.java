/*
 * Serializable bean of ten optional strings: action, platform, gameid, game_package, collectionid,
 * collection_commentid, game_commentid, game_comment_replyid, topicid and edit_baseinfo. Each is
 * null until its setter runs. It does not extend RequestModel, so it has no base URL or action
 * path of its own.
 */
package com.sina.sina973.requestmodel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class TaskAdditionModel implements Serializable {

	private String action;
	private String platform;
	private String gameid;
	private String game_package;
	private String collectionid;
	private String collection_commentid;
	private String game_commentid;
	private String game_comment_replyid;
	private String topicid;
	private String edit_baseinfo;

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

	public String getTopicid() {
		return topicid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCollection_commentid(String collection_commentid) {
		this.collection_commentid = collection_commentid;
	}

	public void setCollectionid(String collectionid) {
		this.collectionid = collectionid;
	}

	public void setEdit_baseinfo(String edit_baseinfo) {
		this.edit_baseinfo = edit_baseinfo;
	}

	public void setGame_comment_replyid(String game_comment_replyid) {
		this.game_comment_replyid = game_comment_replyid;
	}

	public void setGame_commentid(String game_commentid) {
		this.game_commentid = game_commentid;
	}

	public void setGame_package(String game_package) {
		this.game_package = game_package;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

}
