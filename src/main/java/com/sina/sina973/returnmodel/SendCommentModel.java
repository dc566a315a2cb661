/*
 * Holds the comment the server returns after a comment is sent: its id, text, poster name and a
 * point count. objectUpdate copies all four values from a newer instance into this one through the
 * ObjectUpdatable interface.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

/**
 * 发评论成功后，取到的评论内容
 */
public class SendCommentModel extends BaseModel implements ObjectUpdatable<SendCommentModel> {

	// 评论的用户名称
	private String pName;
	/**
	 * Read and written through getMPointCount and setMPointCount, and kept as a primitive, so it
	 * is 0 until it is set.
	 */
	private int mPointCount;

	private static final long serialVersionUID = 1L;
	private String absId;
	private String content;
	public String getAbsId() {
		return absId;
	}

	public String getContent() {
		return content;
	}

	public int getMPointCount() {
		return mPointCount;
	}

	public String getPname() {
		return pName;
	}

	public void setAbsId(String absId) {
		this.absId = absId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMPointCount(int mPointCount) {
		this.mPointCount = mPointCount;
	}

	public void setPname(String pname) {
		this.pName = pname;
	}

	@Override
	public void objectUpdate(SendCommentModel newObject) {
		// A null source leaves this object unchanged. Otherwise all four fields are overwritten,
		// so nulls or zeros in the source replace the current values.
		if (newObject == null)
			return;
		this.setAbsId(newObject.getAbsId());
		this.setContent(newObject.getContent());
		this.setPname(newObject.getPname());
		this.setMPointCount(newObject.getMPointCount());
	}
}
