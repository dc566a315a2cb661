/*
 * Carries display extras for a recommendation list: a background image, a background color both as
 * a string and as an array of Float values, a theme title and an integer type. objectUpdate copies
 * all five fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecommendListAdditionalModel extends BaseModel implements ObjectUpdatable<RecommendListAdditionalModel>{

	private static final long serialVersionUID = 1L;
	private String absImage;// 背景图片地址
	private String backColor; // 背景颜色
	private String abstitle;//设置的主题文案
	/**
	 * Boxed Float elements can be null, so readers that unbox them must check each one; neither
	 * the array length nor the value range is checked here.
	 */
	private Float[] bgColor ;//背景色RGB
	/**
	 * Starts at 0 and, like the other fields, is overwritten by objectUpdate whatever its current
	 * value.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public Float[] getBgColor() {
		return bgColor;
	}

	public void setBgColor(Float[] bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	public void objectUpdate(RecommendListAdditionalModel data) {
		if(null != data)
		{
			this.setType(data.getType());
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setBackColor(data.getBackColor());
			this.setBgColor(data.getBgColor());
		}
	}

}
