/*
 * Holds one recommended entry: an AdImageModel image, a title, and type and param strings.
 * objectUpdate copies all four from a non-null source. It shares the image model by reference, so
 * later changes to the source's image also show here.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sinaadsdk.returnmodel.AdImageModel;

public class BusinessRecommendInfo extends BaseModel implements ObjectUpdatable<BusinessRecommendInfo> {

	private AdImageModel absImage;
	private String abstitle;
	/**
	 * type and param are stored unparsed, as in BusinessKeyWordsInfo.
	 */
	private String type;
	private String param;

	public AdImageModel getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getParam() {
		return param;
	}

	public String getType() {
		return type;
	}

	public void setAbsImage(AdImageModel absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void objectUpdate(BusinessRecommendInfo model) {
		if (model != null) {
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setType(model.getType());
			setParam(model.getParam());
		}

	}

}
