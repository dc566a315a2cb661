/*
 * Describes one item: its id, title and image, a price text, an applyMode code, an identifier
 * string, platform and promot codes, a GameStaticsModel, and lists of GameTagModel tags and
 * GameTypeModel categories. objectUpdate copies all eleven fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class ClassfiyDetailModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<ClassfiyDetailModel> {

	private static final long serialVersionUID = 1L;

	private String absId;

	private String abstitle;

	private String absImage;

	/**
	 * price is kept as a string and is not parsed into a number here.
	 */
	private String price;

	private int applyMode;

	private String identifier;

	private int platform;

	private int promot;

	private GameStaticsModel stat;

	private List<GameTagModel> tags;

	private List<GameTypeModel> category;

	public int getPromot() {
		return promot;
	}

	public void setPromot(int promot) {
		this.promot = promot;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getAbsId() {
		return absId;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public String getAbsImage() {
		return absImage;
	}

	public void setAbsImage(String absImage) {
		this.absImage = absImage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getApplyMode() {
		return applyMode;
	}

	public void setApplyMode(int applyMode) {
		this.applyMode = applyMode;
	}

	public GameStaticsModel getStat() {
		return stat;
	}

	public void setStat(GameStaticsModel stat) {
		this.stat = stat;
	}

	public List<GameTagModel> getTags() {
		return tags;
	}

	public void setTags(List<GameTagModel> tags) {
		this.tags = tags;
	}

	public List<GameTypeModel> getCategory() {
		return category;
	}

	public void setCategory(List<GameTypeModel> category) {
		this.category = category;
	}

	/**
	 * tags, category and stat are copied by reference, so this model and the source then share
	 * those lists and the statistics object. A later edit to either list is seen through both
	 * models.
	 */
	@Override
	public void objectUpdate(ClassfiyDetailModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setAbsImage(t.getAbsImage());
			setAbstitle(t.getAbstitle());
			setApplyMode(t.getApplyMode());
			setCategory(t.getCategory());
			setPrice(t.getPrice());
			setStat(t.getStat());
			setTags(t.getTags());
			setPromot(t.getPromot());
			setPlatform(t.getPlatform());
			setIdentifier(t.getIdentifier());
		}
	}
}
