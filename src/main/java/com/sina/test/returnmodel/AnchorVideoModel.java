package com.sina.test.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * @ClassName: AnchorVideoModel
 * @Description: 主播视频信息
 * 
 */
public class AnchorVideoModel extends TestBaseModel implements ObjectUpdatable<AnchorVideoModel> {
	/**
	 * Serialized forms carry this value. Keep it unless old serialized instances should stop
	 * loading.
	 */
	private static final long serialVersionUID = 1L;
	private String title;// 视频标题
	private String tvid;// 视频ID
	private int recommend;// 是否推荐
	private int islive;// 是否正在直播
	private int viewCount;// 浏览次数
	private int videoLength;// 视频时长
	private String updatetime;// 更新时间
	private String image;// 视频截图
	private String videoUrl;// 视频播放地址

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param tvid
	 *            the tvid to set
	 */
	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	/**
	 * @return the tvid
	 */
	public String getTvid() {
		return tvid;
	}

	/**
	 * @param recommend
	 *            the recommend to set
	 */
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	/**
	 * @return the recommend
	 */
	public int getRecommend() {
		return recommend;
	}

	/**
	 * @param islive
	 *            the islive to set
	 */
	public void setIslive(int islive) {
		this.islive = islive;
	}

	/**
	 * @return the islive
	 */
	public int getIslive() {
		return islive;
	}

	/**
	 * @param viewCount
	 *            the viewCount to set
	 */
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * @return the viewCount
	 */
	public int getViewCount() {
		return viewCount;
	}

	/**
	 * @param videoLength
	 *            the videoLength to set
	 */
	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	/**
	 * @return the videoLength
	 */
	public int getVideoLength() {
		return videoLength;
	}

	/**
	 * @param updatetime
	 *            the updatetime to set
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * @return the updatetime
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param videoUrl
	 *            the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Overwrites all nine fields from model, nulls included. A null model leaves this unchanged.
	 * Strings are shared, which is harmless because they are immutable.
	 */
	@Override
	public void objectUpdate(AnchorVideoModel model) {
		if (model != null) {
			this.setImage(model.getImage());
			this.setIslive(model.getIslive());
			this.setRecommend(model.getRecommend());
			this.setTitle(model.getTitle());
			this.setTvid(model.getTvid());
			this.setUpdatetime(model.getUpdatetime());
			this.setVideoLength(model.getVideoLength());
			this.setVideoUrl(model.getVideoUrl());
			this.setViewCount(model.getViewCount());
		}
	}

}
