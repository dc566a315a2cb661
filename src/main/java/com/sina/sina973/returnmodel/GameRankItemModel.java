/*
 * Describes one ranked game item: its id, title and image, an evaluate text, a buy address, a
 * recommendIconList of strings, a recommendUserCount, and platform and promot codes. objectUpdate
 * copies these nine fields from a non-null source.
 */
package com.sina.sina973.returnmodel;

import java.util.List;

public class GameRankItemModel extends BaseModel implements
		com.sina.engine.base.db4o.ObjectUpdatable<GameRankItemModel> {

	private String absId;

	private String abstitle;

	private String absImage;

	private String evaluate;

	private String buyAddress;

	/**
	 * The setter stores the caller's list itself, so any edits the caller makes afterwards appear
	 * through getRecommendIconList.
	 */
	private List<String> recommendIconList;

	private int recommendUserCount;
	
	private int platform;
	
	private int promot;
	
	private int hasOrder;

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

	public String getBuyAddress() {
		return buyAddress;
	}

	public void setBuyAddress(String buyAddress) {
		this.buyAddress = buyAddress;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public List<String> getRecommendIconList() {
		return recommendIconList;
	}

	public void setRecommendIconList(List<String> recommendIconList) {
		this.recommendIconList = recommendIconList;
	}

	public int getRecommendUserCount() {
		return recommendUserCount;
	}

	public void setRecommendUserCount(int recommendUserCount) {
		this.recommendUserCount = recommendUserCount;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getPromot() {
		return promot;
	}

	public void setPromot(int promot) {
		this.promot = promot;
	}

	/**
	 * Fields are copied in a different order from their declarations. Each setter only assigns, so
	 * the order does not matter, and a null source leaves everything unchanged.
	 */
	@Override
	public void objectUpdate(GameRankItemModel t) {
		if (t != null) {
			setAbsId(t.getAbsId());
			setEvaluate(t.getEvaluate());
			setBuyAddress(t.getBuyAddress());
			setAbsImage(t.getAbsImage());
			setAbstitle(t.getAbstitle());
			setRecommendIconList(t.getRecommendIconList());
			setRecommendUserCount(t.getRecommendUserCount());
			setPlatform(t.getPlatform());
			setPromot(t.getPromot());
		}
	}
}
