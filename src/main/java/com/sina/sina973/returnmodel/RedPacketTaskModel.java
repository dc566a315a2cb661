/*
 * Describes one red-packet task: id, title, thumbnail, an app, description text, creation, current
 * and deadline times as strings, a task URL, a float price, a status string, a list of
 * RedPacketUser entries and a leftTime string. The constructor gives leftTime a non-null starting
 * value. objectUpdate refreshes twelve of the fields from a newer instance.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RedPacketTaskModel extends BaseModel implements ObjectUpdatable<RedPacketTaskModel> {

	/**
	 * Sets leftTime to an empty string, so getLeftTime does not return null on a new instance;
	 * every other field keeps its Java default (null for objects, 0 for price).
	 */
	public RedPacketTaskModel() {
		leftTime = "";
	}
    /**
     * 红包id 
     */
	private String absId;
    /**
     * 红包名
     */
	private String abstitle;
    /**
     * 缩略图
     */
	private String absImage;
    /**
     * 游戏详情
     */
	private RedPacketApp app;
    /**
     * 描述
     */
	private String content;
    /**
     * 任务创建时间
     */
	private String createtime;

    /**
     * 当前时间
     */
	private String currenttime;

    /**
     * 截止时间
     */
	private String effectdeadline;
	/**
	 * taskUrl is stored as given; this class neither builds nor checks it.
	 */
	private String taskUrl;

    /**
     * 价格
     */
	private float price;

    /**
     * 状态
     */
	private String status;

    /**
     * 列表
     */
	private List<RedPacketUser> userList;
    /**
     * 剩余时间
     */
	private String leftTime;
	
	public String getAbsId() {
		return absId;
	}
	public String getAbsImage() {
		return absImage;
	}
	public String getAbstitle() {
		return abstitle;
	}
	public RedPacketApp getApp() {
		return app;
	}
	public String getContent() {
		return content;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getCurrenttime() {
		return currenttime;
	}
	public String getEffectdeadline() {
		return effectdeadline;
	}
	public String getLeftTime() {
		return leftTime;
	}
	public float getPrice() {
		return price;
	}
	public String getStatus() {
		return status;
	}
	public String getTaskUrl() {
		return taskUrl;
	}
	/**
	 * Returns the stored list itself, so edits made through it change this model and any model
	 * that shares the list after objectUpdate.
	 */
	public List<RedPacketUser> getUserList() {
		return userList;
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
	public void setApp(RedPacketApp app) {
		this.app = app;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	public void setEffectdeadline(String effectdeadline) {
		this.effectdeadline = effectdeadline;
	}
	/**
	 * leftTime is written only here and in the constructor; objectUpdate leaves it as it is.
	 */
	public void setLeftTime(String deadline) {
		this.leftTime = deadline;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}
	public void setUserList(List<RedPacketUser> userList) {
		this.userList = userList;
	}

	/**
	 * When newModel is non-null, copies its values one by one into absId, abstitle, absImage, app,
	 * content, createtime, currenttime, effectdeadline, taskUrl, price, status and userList. app
	 * and userList are shared by reference, and price is copied as a float value. A null argument
	 * changes nothing.
	 */
	@Override
	public void objectUpdate(RedPacketTaskModel newModel) {
		if(newModel!=null){
			setAbsId(newModel.getAbsId());
			setAbstitle(newModel.getAbstitle());
			setAbsImage(newModel.getAbsImage());
			setApp(newModel.getApp());
			setContent(newModel.getContent());
			setCreatetime(newModel.getCreatetime());
			setCurrenttime(newModel.getCurrenttime());
			setEffectdeadline(newModel.getEffectdeadline());
			setTaskUrl(newModel.getTaskUrl());
			setPrice(newModel.getPrice());
			setStatus(newModel.getStatus());
			setUserList(newModel.getUserList());
		}	

	}
}
