/*
 * Holds one badge: id, title, a type string and an image model. The two constants name the type
 * values general and boutique, but nothing here checks badgeType against them. toString prints all
 * four fields, and objectUpdate copies them from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class BadgeEntity extends BaseModel implements ObjectUpdatable<BadgeEntity> {
	public static final String BADGE_TYPE_GENERAL = "general";
	public static final String BADGE_TYPE_BOUTIQUE = "boutique";// 精品勋章

	private String absId;
	private String abstitle;
	/**
	 * Compare this against BADGE_TYPE_GENERAL or BADGE_TYPE_BOUTIQUE with equals, since it is a
	 * String; it may also be null.
	 */
	private String badgeType;
	private BadgeImgEntity absImage;

	public String getAbsId() {
		return absId;
	}

	public BadgeImgEntity getAbsImage() {
		return absImage;
	}

	public String getAbstitle() {
		return abstitle;
	}

	public String getBadgeType() {
		return badgeType;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setAbsImage(BadgeImgEntity absImage) {
		this.absImage = absImage;
	}

	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}

	public void setBadgeType(String badgeType) {
		this.badgeType = badgeType;
	}

	@Override
	public String toString() {
		// absImage is printed through its own toString, and null fields print as the text null.
		return "BadgeEntity{" + "absId='" + absId + '\'' + ", abstitle='" + abstitle + '\'' + ", badgeType='"
				+ badgeType + '\'' + ", absImage=" + absImage + '}';
	}

	@Override
	public void objectUpdate(BadgeEntity model) {
		if (model != null) {
			setAbsId(model.getAbsId());
			setAbstitle(model.getAbstitle());
			setBadgeType(model.getBadgeType());
			setAbsImage(model.getAbsImage());
		}
	}
}
