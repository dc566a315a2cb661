/*
 * Single no-argument onRelease hook for components to implement.
 */
package com.sina.sina973.custom.view.album;

public interface ReleaseCallback {
	
	void onRelease();

}
