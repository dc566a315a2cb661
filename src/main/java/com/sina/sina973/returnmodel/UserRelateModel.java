/*
 * Holds the relationship code to a user as a package-visible int, which objectUpdate copies from
 * another instance; the setter stores any int without checking that it lies in 0 to 3.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class UserRelateModel extends BaseModel implements ObjectUpdatable<UserRelateModel> {

	/**
	 * 与该用户的关系   0、没关系，1、关注了，2、被关注了，3、互相关注
	 */
	int relationship;

	@Override
	public void objectUpdate(UserRelateModel data) {
		if (data != null) {
			this.setRelationship(data.getRelationship());
		}
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

}
