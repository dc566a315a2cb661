/*
 * Describes the author shown in a recommendation detail with three strings: a nickname, an avatar
 * and a verification marker.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class RecommendDetailBaseInfoUserModel extends BaseModel implements ObjectUpdatable<RecommendDetailBaseInfoUserModel> {
	private static final long serialVersionUID = 1L;
	private String abstitle;//昵称
	private String absImage;//头像
	private String authenticate;//V认证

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

	public String getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(String authenticate) {
		this.authenticate = authenticate;
	}

	@Override
	public void objectUpdate(RecommendDetailBaseInfoUserModel data) {
		// Copies all three strings from a non-null source; a null source is ignored and the
		// current values stay as they were.
		if (null != data) {
			this.setAbstitle(data.getAbstitle());
			this.setAbsImage(data.getAbsImage());
			this.setAuthenticate(data.getAuthenticate());
		}
	}

}
