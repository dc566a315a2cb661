/*
 * Holds one keyword entry: title, text color, corner mark image, and a type with a param string.
 * objectUpdate copies all five string fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class BusinessKeyWordsInfo extends BaseModel implements ObjectUpdatable<BusinessKeyWordsInfo> {

	/**
	 * textColor keeps the raw string it was given; no parsing or validation happens in this class.
	 */
	private String textColor;
	private String abstitle;
	private String cornerMarkImg;
	/**
	 * type and param are plain strings that this class never interprets, so their meaning depends
	 * on the code that reads the entry.
	 */
	private String type;
	private String param;

	public String getAbstitle() {
		return abstitle;
	}

	public String getCornerMarkImg() {
		return cornerMarkImg;
	}

	public String getParam() {
		return param;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getType() {
		return type;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setCornerMarkImg(String cornerMarkImg) {
		this.cornerMarkImg = cornerMarkImg;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void objectUpdate(BusinessKeyWordsInfo model) {
		if (model != null) {
			setAbstitle(model.getAbstitle());
			setTextColor(model.getTextColor());
			setCornerMarkImg(model.getCornerMarkImg());
			setType(model.getType());
			setParam(model.getParam());
		}

	}

}
