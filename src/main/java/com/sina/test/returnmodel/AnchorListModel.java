package com.sina.test.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * @ClassName: AnchorListModel
 * @Description: 主播列表信息
 * 
 */
public class AnchorListModel extends TestBaseModel implements ObjectUpdatable<AnchorListModel> {
	private static final long serialVersionUID = 1L;
	private String uid;// 用户ID
	private String headImg;// 头像
	private String nickname;// 昵称
	private int anchorType;// 主播类型
	private int fansCount;// 粉丝数
	private int flowersCount;// 鲜花数
	private int diamondCount;// 钻石数
	private int isFans;// 是否是粉丝
	private AnchorVideoModel newVideo;// 最新视频

	/**
	 * @param newVideo
	 *            the newVideo to set
	 */
	public void setNewVideo(AnchorVideoModel newVideo) {
		// The argument is copied into a fresh object, so later changes to the argument do not
		// reach this model. If the argument is null, the fields of the fresh object stay at their
		// defaults and newVideo is never null.
		this.newVideo = new AnchorVideoModel();
		this.newVideo.objectUpdate(newVideo);
	}

	/**
	 * @return the newVideo
	 */
	public AnchorVideoModel getNewVideo() {
		return newVideo;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param headImg
	 *            the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param anchorType
	 *            the anchorType to set
	 */
	public void setAnchorType(int anchorType) {
		this.anchorType = anchorType;
	}

	/**
	 * @return the anchorType
	 */
	public int getAnchorType() {
		return anchorType;
	}

	/**
	 * @param fansCount
	 *            the fansCount to set
	 */
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * @return the fansCount
	 */
	public int getFansCount() {
		return fansCount;
	}

	/**
	 * @param flowersCount
	 *            the flowersCount to set
	 */
	public void setFlowersCount(int flowersCount) {
		this.flowersCount = flowersCount;
	}

	/**
	 * @return the flowersCount
	 */
	public int getFlowersCount() {
		return flowersCount;
	}

	/**
	 * @param diamondCount
	 *            the diamondCount to set
	 */
	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	/**
	 * @return the diamondCount
	 */
	public int getDiamondCount() {
		return diamondCount;
	}

	/**
	 * @param isFans
	 *            the isFans to set
	 */
	public void setIsFans(int isFans) {
		this.isFans = isFans;
	}

	/**
	 * @return the isFans
	 */
	public int getIsFans() {
		return isFans;
	}

	/**
	 * Copies every field from model, including nulls, so a partly filled source clears fields
	 * here. A null model leaves this unchanged.
	 */
	@Override
	public void objectUpdate(AnchorListModel model) {
		if (model != null) {
			this.setAnchorType(model.getAnchorType());
			this.setDiamondCount(model.getDiamondCount());
			this.setFansCount(model.getFansCount());
			this.setFlowersCount(model.getFlowersCount());
			this.setHeadImg(model.getHeadImg());
			this.setIsFans(model.getIsFans());
			this.setNickname(model.getNickname());
			this.setUid(model.getUid());
			// Goes through setNewVideo so the video is copied, not shared with model.
			this.setNewVideo(model.getNewVideo());
		}
	}

}
