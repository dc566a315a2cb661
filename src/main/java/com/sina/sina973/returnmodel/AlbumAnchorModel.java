/*
 * Holds the string fields that describe an album's anchor: image, author icon and name, title,
 * introduction, background, medal state and level. objectUpdate refreshes a stored instance in
 * place from a newer one by copying all nine fields across.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class AlbumAnchorModel extends BaseModel implements ObjectUpdatable<AlbumAnchorModel> {

	private static final long serialVersionUID = 1L;

	private String absId;
	private String absImage;
	private String authIcon;
	private String authName;
	private String abstitle;
	private String introduction;
	private String bgImage;
	/**
	 * medalState and uLevel are strings here, while AttendUserListModel holds fields with the same
	 * names as int.
	 */
	private String medalState;
	private String uLevel;

	public String getAbsId() {
		return absId;
	}

	public String getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getAuthIcon() {
		return authIcon;
	}

	public String getAuthName() {
		return authName;
	}

	public String getBgImage() {
		return bgImage;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getMedalState() {
		return medalState;
	}

	public String getULevel() {
		return uLevel;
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

	public void setAuthIcon(String authIcon) {
		this.authIcon = authIcon;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMedalState(String medalState) {
		this.medalState = medalState;
	}

	public void setULevel(String uLevel) {
		this.uLevel = uLevel;
	}

	@Override
	public void objectUpdate(AlbumAnchorModel model) {
		// A null source leaves this object unchanged. Otherwise every field is overwritten, even
		// with null, so fields the source lacks are cleared here.
		if (null == model) {
			return;
		}
		setAbsId(model.getAbsId());
		setAbsImage(model.getAbsImage());
		setAbstitle(model.getAbstitle());
		setBgImage(model.getBgImage());
		setMedalState(model.getMedalState());
		setIntroduction(model.getIntroduction());
		setULevel(model.getULevel());
		setAuthIcon(model.getAuthIcon());
		setAuthName(model.getAuthName());

	}

}
