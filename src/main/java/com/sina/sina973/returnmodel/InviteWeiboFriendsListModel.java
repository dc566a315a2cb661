/*
 * Describes one friend in an invitation list: an id, an image, a title, an introduction, a medal
 * state and an invited flag. objectUpdate copies five of these values from another instance and
 * leaves isInvited as this instance already had it.
 */
package com.sina.sina973.returnmodel;

public class InviteWeiboFriendsListModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<InviteWeiboFriendsListModel>{

	private static final int TYPE_NO = 0;
	private static final int TYPE_YES = 1;
	private String absId;
	private String absImage;
	private String abstitle;
	private String introduction;

	/**
	 * An integer state copied by objectUpdate. This class does not interpret its value.
	 */
	private int medalState;
	
	/**
	 * 在本地判断写死
	 */
	private boolean isInvited = false;
	
	
	public boolean isInvited() {
		return isInvited;
	}

	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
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

	public int getMedalState() {
		return medalState;
	}

	public void setMedalState(int medalState) {
		this.medalState = medalState;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	@Override
	public void objectUpdate(InviteWeiboFriendsListModel model) {
		// A null source is ignored. isInvited is not copied, so a flag set on this object stays
		// after the update.
		if(model != null){
			setAbsId(model.getAbsId());
			setMedalState(model.getMedalState());
			setAbstitle(model.getAbstitle());
			setAbsImage(model.getAbsImage());
			setIntroduction(model.getIntroduction());
			
		}
	}
}
