/*
 * Single-method contract for reading an AlbumItemModel back from an implementer.
 */
package com.sina.sina973.custom.view.album;

import com.sina.sina973.returnmodel.AlbumItemModel;

public interface ContentProvider {
	
	AlbumItemModel getContent();

}
