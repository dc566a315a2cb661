/*
 * Describes one game in a promotion game list by its id, image, title, install count and promotion
 * state, all held as strings. objectUpdate refreshes an existing instance from a newer one, field
 * by field.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class PromotionGameListReturnModel extends BaseModel implements ObjectUpdatable<PromotionGameListReturnModel> {
	private String absId;
	private String absImage;
	private String abstitle;
	/**
	 * installCount and promotState are strings, not numbers, so a caller has to parse them before
	 * doing any arithmetic or state comparison.
	 */
	private String installCount;
	private String promotState;

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getInstallCount() {
		return installCount;
	}

	public String getPromotState() {
		return promotState;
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

	public void setInstallCount(String installCount) {
		this.installCount = installCount;
	}

	public void setPromotState(String promotState) {
		this.promotState = promotState;
	}

	/**
	 * When newModel is non-null, overwrites all five fields with its values, nulls included; a
	 * null argument is ignored.
	 */
	@Override
	public void objectUpdate(PromotionGameListReturnModel newModel) {
		if(newModel!=null){
			setAbsId(newModel.getAbsId());
			setAbsImage(newModel.getAbsImage());
			setAbstitle(newModel.getAbstitle());
			setInstallCount(newModel.getInstallCount());
			setPromotState(newModel.getPromotState());
		}

	}

}
