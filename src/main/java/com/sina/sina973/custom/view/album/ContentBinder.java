/*
 * Single-method contract for pushing an AlbumItemModel into an implementer.
 */
package com.sina.sina973.custom.view.album;

import com.sina.sina973.returnmodel.AlbumItemModel;

public interface ContentBinder {
	
	void bindContent(AlbumItemModel model);
}
