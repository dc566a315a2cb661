/*
 * Holds one game entry of a ranking list: its id, title, image, price, area type and name, apply
 * mode, statistics, promotion flag, platform and tags. Every field has a plain getter and setter,
 * and objectUpdate copies a second instance's values into this one field by field, so an existing
 * object keeps its identity while its content is replaced.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.List;

public class RankNewGameModel extends BaseModel implements ObjectUpdatable<RankNewGameModel> {
	private static final long serialVersionUID = 1L;
	private String absId;// 游戏id
	private String abstitle;
	private String absImage;  
	private String price;// 价格
	private String area_type;// 区域游戏的类型
	private String area_name;// 区域名称
	private int applyMode;// 申请方式
	/**
	 * Held by reference, so after objectUpdate this model and the source point at the same
	 * statistics object.
	 */
	private GameStaticsModel stat;// 游戏统计信息
	private int promot;// 推广标识
	private int platform;// 平台
	/**
	 * No list is created here, so tags stays null until it is set or copied in; callers must check
	 * it before iterating.
	 */
	private List<GameTagModel> tags;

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

	public String getArea_type() {
		return area_type;
	}

	public void setArea_type(String area_type) {
		this.area_type = area_type;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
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

	@Override
	public void objectUpdate(RankNewGameModel data) {
		// A null source leaves this object unchanged instead of throwing; otherwise list and
		// nested model references are shared with the source.
		if (null != data) {
			this.setAbsId(data.getAbsId());
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setPrice(data.getPrice());
			this.setArea_type(data.getArea_type());
			this.setArea_name(data.getArea_name());
			this.setApplyMode(data.getApplyMode());
			this.setStat(data.getStat());
			this.setTags(data.getTags());

		}
	}
}
