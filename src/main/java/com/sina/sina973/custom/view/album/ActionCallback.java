/*
 * Single callback interface whose execute method takes no arguments and returns nothing.
 */
package com.sina.sina973.custom.view.album;

public interface ActionCallback {
	
	void execute();
}
