/*
 * Holds the data of one personal-center query result: a title, an image, an id, an attention flag,
 * an AttentionUproperty object, an introduction, a medal state string and a level. Values are read
 * and written through plain getter and setter pairs. objectUpdate refreshes an existing instance
 * in place from a newer one by calling each setter.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 个人中心查询返回
 *
 */
public class PersonRankReturnModel extends BaseModel implements ObjectUpdatable<PersonRankReturnModel> {

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public AttentionUproperty getByAttentionList() {
		return byAttentionList;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getMedalState() {
		return medalState;
	}

	public int getULevel() {
		return uLevel;
	}

	public boolean isAttention() {
		return attention;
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

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public void setByAttentionList(AttentionUproperty byAttentionList) {
		this.byAttentionList = byAttentionList;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMedalState(String medalState) {
		this.medalState = medalState;
	}

	public void setULevel(int uLevel) {
		this.uLevel = uLevel;
	}

	/**
	 * No field has an initializer, so on a new instance the object fields are null, attention is
	 * false and uLevel is 0 until a setter or objectUpdate fills them.
	 */
	private String abstitle;
	private String absImage;
	private String absId;
	private boolean attention;
	private AttentionUproperty byAttentionList;
	private String introduction;
	 private String medalState;
	 private int uLevel;
	/**
	 * Overwrites all eight fields with newModel's values, nulls included, and does nothing when
	 * newModel is null. byAttentionList is assigned by reference, so both models then point to the
	 * same AttentionUproperty object.
	 */
	@Override
	public void objectUpdate(PersonRankReturnModel newModel) {
		if(newModel!=null){
			setAbstitle(newModel.getAbstitle());
			setAbsImage(newModel.getAbsImage());
			setAbsId(newModel.getAbsId());
			setAttention(newModel.isAttention());
			setByAttentionList(newModel.getByAttentionList());
			setIntroduction(newModel.getIntroduction());
			setMedalState(newModel.getMedalState());
			setULevel(newModel.getULevel());
		}
	}

}
