/*
 * Holds a user's name and image strings; objectUpdate copies both from another instance and does
 * nothing when given null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserDetailUserModel extends BaseModel implements ObjectUpdatable<UserDetailUserModel>{

	private static final long serialVersionUID = 1L;
	
	private String abstitle;
	
	private String absImage;
	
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

	@Override
	public void objectUpdate(UserDetailUserModel data) {
		if(data != null){
			// Null strings in data overwrite the values held here.
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
		}
	}

}
