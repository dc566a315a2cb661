/*
 * A share panel. Items are added as ShareSelectModel, clicks are routed by ShareMethod, and
 * ShareManager calls close and isShowing on the panel it stores.
 */
package com.sina.sinagame.share.callback;

import android.app.Activity;
import android.view.View;

import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

/**
 * 一键分享界面接口
 * 
 */
public interface OneKeyShare {
	public void setItemClickListener(ShareMethod method, View.OnClickListener listener);

	public void show(Activity context, String spm);

	public void close();

	boolean isShowing();

	public void addItem(ShareSelectModel share);
}
