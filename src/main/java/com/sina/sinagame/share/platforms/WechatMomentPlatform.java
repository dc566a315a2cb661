/*
 * Shares to the WeChat timeline instead of a chat: it reuses the WechatPlatform send paths and
 * changes only the type and the shareScene they all read, while invite2 here does nothing.
 */
package com.sina.sinagame.share.platforms;

import android.app.Activity;

import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈分享平台
 *
 */
public class WechatMomentPlatform extends WechatPlatform{
	

	public WechatMomentPlatform(Activity activity,
			AuthorizeCallbackAdapter callbackAdapter) {
		super(activity, callbackAdapter);
		// 设置模块名称
		setType(PlatformType.WechatMoment);
		shareScene = SendMessageToWX.Req.WXSceneTimeline;
	}
	
	@Override
	public void invite2(ShareParams params) {
	}
}
