/*
 * Holds basic game info for one entry in a collection detail: id, title, thumbnail, an int
 * platform code, a buy address, a package type, and a price and size that are both strings.
 * objectUpdate refreshes all eight fields at once from another instance.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 合集详情里的游戏基本信息
 * @ClassName: RecommendDetailBaseInfoGameModel
 *
 */
public class RecommendDetailBaseInfoGameModel extends BaseModel implements ObjectUpdatable<RecommendDetailBaseInfoGameModel> {


	private static final long serialVersionUID = 1L;
	
	/** 应用appId */
	private String absId;
	/** 应用名 */
	private String abstitle;
	/**缩略图 */
	private String absImage;
	/**
	 * platform is an int code that defaults to 0, and this class does not map it to any name.
	 * Likewise price and size are strings, so nothing here sorts or sums them as numbers.
	 */
	private int platform;
	/**
	 * buyAddress is stored as given, with no format check in this class.
	 */
	private String buyAddress;
	/** 应用安装包类型 */
	private String type;
	/** 应用价格 */
	private String price;
	/** 应用大小 */
	private String size;
	
	public String getAbsId() {
		return absId;
	}
	public String getAbsImage() {
		return absImage;
	}
	public String getAbstitle() {
		return abstitle;
	}
	public String getBuyAddress() {
		return buyAddress;
	}
	public int getPlatform() {
		return platform;
	}
	public String getPrice() {
		return price;
	}
	public String getSize() {
		return size;
	}
	public String getType() {
		return type;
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
	public void setBuyAddress(String buyAddress) {
		this.buyAddress = buyAddress;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Copies every one of the eight fields, so a null or 0 value in md also clears the matching
	 * field here; the order of the setter calls does not matter, because each one writes a
	 * separate field.
	 */
	@Override
	public void objectUpdate(RecommendDetailBaseInfoGameModel md) {
		if (null == md) {
			return;
		}
		this.setAbstitle(md.getAbstitle());
		this.setAbsImage(md.getAbsImage());
		this.setAbsId(md.getAbsId());
		this.setPlatform(md.getPlatform());
		this.setBuyAddress(md.getBuyAddress());
		this.setType(md.getType());
		this.setPrice(md.getPrice());
		this.setSize(md.getSize());
	}

}
