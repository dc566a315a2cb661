/*
 * Gathers a user's detail data: an anchor object, a list of personal activity items, fan and
 * attention counts, a float incomeTotal, an integral value and an attention flag. objectUpdate
 * pulls every field from another instance. It refills the activity list in place and takes over
 * the anchor reference.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class NewUserDetailModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<NewUserDetailModel>{
	
	private static final long serialVersionUID = 1L;

	//用户信息
	private UserDetailAnchorModel anchor;

	//用户个人动态列表
    private List<UserDetailListModel> list = new ArrayList<UserDetailListModel>();
    
    private int fansUserCount;
    private int attentionUserCount;
    private float incomeTotal;
    private int integral;
	
    
    private boolean isAttention;
    
    
    
    
    
	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public float getIncomeTotal() {
		return incomeTotal;
	}

	public void setIncomeTotal(float incomeTotal) {
		this.incomeTotal = incomeTotal;
	}

	public int getAttentionUserCount() {
		return attentionUserCount;
	}

	public void setAttentionUserCount(int attentionUserCount) {
		this.attentionUserCount = attentionUserCount;
	}

	public int getFansUserCount() {
		return fansUserCount;
	}

	public void setFansUserCount(int fansUserCount) {
		this.fansUserCount = fansUserCount;
	}

	public UserDetailAnchorModel getAnchor() {
		return anchor;
	}

	public void setAnchor(UserDetailAnchorModel anchor) {
		this.anchor = anchor;
	}

	public boolean isAttention() {
		return isAttention;
	}

	/**
	 * setIsAttention and the later setAttention both write the same isAttention field, so either
	 * one sets the flag.
	 */
	public void setIsAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	public List<UserDetailListModel> getList() {
		return list;
	}

	/**
	 * Empties the owned list and copies in the given items, so getList keeps returning the same
	 * object. A null argument throws from addAll.
	 */
	public void setList(List<UserDetailListModel> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}

	@Override
	public void objectUpdate(NewUserDetailModel model) {
		// A null source is ignored. The anchor is shared by reference, the activity list is copied
		// element by element, and isAttention is set twice with the same value.
		if(model != null){
			setAnchor(model.getAnchor());
			setIsAttention(model.isAttention());
			setList(model.getList());
			setIncomeTotal(model.getIncomeTotal());
			setIntegral(model.getIntegral());
			setFansUserCount(model.getFansUserCount());
			setAttentionUserCount(model.getAttentionUserCount());
			setAttention(model.isAttention());
		}
	}
}
