/*
 * Receives the three TextWatcher-style text callbacks, plus notices of a new ItemState and of an
 * AlbumContentItemLayout change.
 */
package com.sina.sina973.custom.view.album;

import android.text.Editable;

public interface AlbumTextListener {
	void onTextChanged(CharSequence s, int start, int before, int count);
	void beforeTextChanged(CharSequence s, int start, int count, int after);
	void afterTextChanged(Editable s);
	void onStateChanged(ItemState state);
	void onLayoutChanged(AlbumContentItemLayout layout);
}
