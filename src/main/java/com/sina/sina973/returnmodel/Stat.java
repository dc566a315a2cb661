/*
 * Holds a game's statistics: heat, reservation, review, hit, group-buy and want-to-play counts, a
 * score string, a primScore string and vote info. objectUpdate copies every one of these nine
 * values from a newer instance. The group-buy count is bound to the JSON key groupon_count through
 * fastjson's JSONField. The other fields rely on their names matching the keys.
 */
package com.sina.sina973.returnmodel;

import com.alibaba.fastjson.annotation.JSONField;
import com.sina.engine.base.db4o.ObjectUpdatable;

public class Stat extends BaseModel implements ObjectUpdatable<Stat> {
	// 游戏热度
	private int heat_count;
	// 预约人数
	private int reserve_count;
	// 评论数量
	private int review_count;
	// 评分
	private String score;
	// 投票相关信息
	private VoteInfo vote_info;
	// 点击数量
	private int hits_count;
	/**
	 * Maps the JSON key groupon_count onto the camel-case field, so the getter and setter can use
	 * the grouponCount name.
	 */
	@JSONField(name = "groupon_count")
	private int grouponCount;
	private int wantplay_count;

	public int getGrouponCount() {
		return grouponCount;
	}

	public int getHeat_count() {
		return heat_count;
	}

	public int getHits_count() {
		return hits_count;
	}
	/**
	 * Reads primScore, which is declared near the end of the class. The field's place in the class
	 * does not affect access.
	 */
	public String getPrimScore() {
		return primScore;
	}

	public int getReserve_count() {
		return reserve_count;
	}

	public int getReview_count() {
		return review_count;
	}

	public String getScore() {
		return score;
	}

	public VoteInfo getVote_info() {
		return vote_info;
	}

	public int getWantplay_count() {
		return wantplay_count;
	}

	public void setGrouponCount(int grouponCount) {
		this.grouponCount = grouponCount;
	}

	public void setHeat_count(int heat_count) {
		this.heat_count = heat_count;
	}

	public void setHits_count(int hits_count) {
		this.hits_count = hits_count;
	}
	public void setPrimScore(String primScore) {
		this.primScore = primScore;
	}
	public void setReserve_count(int reserve_count) {
		this.reserve_count = reserve_count;
	}

	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setVote_info(VoteInfo vote_info) {
		this.vote_info = vote_info;
	}

	public void setWantplay_count(int wantplay_count) {
		this.wantplay_count = wantplay_count;
	}

	@Override
	public void objectUpdate(Stat newObject) {
		if (newObject != null) {
			this.setHeat_count(newObject.getHeat_count());
			this.setHits_count(newObject.getHits_count());
			this.setReserve_count(newObject.getReserve_count());
			this.setReview_count(newObject.getReview_count());
			this.setScore(newObject.getScore());
			this.setVote_info(newObject.getVote_info());
			this.setPrimScore(newObject.getPrimScore());
			this.setGrouponCount(newObject.getGrouponCount());
			this.setWantplay_count(newObject.getWantplay_count());
		}
	}

	/**
	 * Kept as a string, as the example value "3.1" shows, so any numeric use has to parse it.
	 */
	private String primScore; //"3.1"
}
