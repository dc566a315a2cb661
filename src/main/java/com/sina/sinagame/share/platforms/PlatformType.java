package com.sina.sinagame.share.platforms;

/**
 * 
 *         有支持的分享平台类型信息
 */
public enum PlatformType {
	/**	新浪微博平台	*/
	SinaWeibo,
	/**	微信平台	*/
	Wechat,
	/**	微信朋友圈平台	*/
	WechatMoment, 
	/**	腾讯QQ分享平台	*/
	QQ,
	/**	腾讯QQ分享平台的QZone分享	*/
	QZone,
	/**	手机通信录分享平台	*/
	MobileCom,
	/**	移动手机分享平台	*/
	OCMobile
}
