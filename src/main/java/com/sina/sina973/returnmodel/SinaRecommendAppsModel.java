/*
 * Describes one recommended app: its title, icon image, a buy address and an array of package
 * URLs. objectUpdate refreshes all four fields from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class SinaRecommendAppsModel extends BaseModel implements ObjectUpdatable<SinaRecommendAppsModel> {

	private static final long serialVersionUID = 1L;

	// 游戏名字
	private String abstitle;
	// 游戏对应图标地址
	private String absImage;
	private String buyAddress;

	// 包地址
	private String[] packageURL;

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getBuyAddress() {
		return buyAddress;
	}

	/**
	 * Hands back the stored array itself rather than a copy, so a caller that edits it also
	 * changes this model.
	 */
	public String[] getPackageURL() {
		return packageURL;

	}

	

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setBuyAddress(String buyAddress) {
		this.buyAddress = buyAddress;
	}

	public void setPackageURL(String[] packageURL) {
		this.packageURL = packageURL;
	}
	@Override
	public void objectUpdate(SinaRecommendAppsModel newObject) {
		if (newObject == null)
			return;
		this.setAbstitle(newObject.getAbstitle());
		this.setAbsImage(newObject.getAbsImage());
		this.setBuyAddress(newObject.getBuyAddress());
		// The package array is shared by reference with the source object after the update, not
		// duplicated.
		this.setPackageURL(newObject.getPackageURL());
	}
}
