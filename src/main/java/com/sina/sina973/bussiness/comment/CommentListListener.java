/*
 * Callback handed two comment lists, nice and comments, once a comment load ends.
 */
package com.sina.sina973.bussiness.comment;

import com.sina.sina973.returnmodel.CommenItemtModel;

import java.util.List;

public interface CommentListListener {

	public void onCommentsLoaded(List<CommenItemtModel> nice, List<CommenItemtModel> comments);
}
