/*
 * Holds event names and their value strings as public static, non-final fields, grouped under
 * comments by feature. The groups cover tabs, game and album detail actions, login methods, share
 * sources, invite flows, test play, install permission prompts, list scrolling, download retries
 * and a final block of upper-case names. Some values appear under more than one name: weiboTarget
 * and weiboSource are both "weibo", and the QQ and weixin pairs match the same way. forumTabKey,
 * findTabKey, meTabKey and gameDetailReadKey also hold the same strings as in PageSourceKeys, so a
 * receiver sees one value for each such pair.
 */
package com.sina.sina973.constant;

/**
 * Nothing is final, so reassigning a key changes the value every later reader of that field gets.
 */
public class EventKeys {

	//论坛tab
	public static String forumTabKey = "forum_tab";
	
	//创建合集
	public static String createAlbumKey = "createAlbum";
	
	//启动app
	public static String startAppKey = "start_app";
	
	//发现tab
	public static String findTabKey = "find_tab";
	
	//我的tab
	public static String meTabKey = "me_tab";
	
	//登录
	public static String loginKey = "login";
	
	//游戏详情阅读
	public static String gameDetailReadKey = "game_detail_read";
	//游戏详情子模块点击
	public static String gameDetailSubviewClickKey = "game_detail_subview_click";
	//游戏详情分享
	public static String gameShareKey = "game_share";
	
	//搜索
	public static String searchKey = "search";
	
	//合集详情阅读
	public static String albumDetailReadKey = "album_detail_read";
	//合集详情子模块点击
	public static String albumDetailSubviewClickKey = "album_detail_subview_click";
	//合集详情分享
	public static String albumShareKey = "album_share";
	
	/*
	 * 来源
	 */
	//分类
	public static String fromCategory = "from_Category";
	//排行
	public static String fromRank = "from_Rank";
	//发现
	public static String fromDiscovery = "from_Discovery";
	//合集详情
	public static String fromAlbumDetail = "from_AlbumDetail";
	
	
	/*
	 * 登录方式
	 */
	//手机登录
	public static String phoneKey = "phone";
	//qq登录
	public static String qqTarget = "QQ";
	//微信登录
	public static String weixinTarget = "weixin";
	//微博登录
	public static String weiboTarget = "weibo";
	
	
	/*
	 * 游戏详情子模块
	 */
	//开发者
	public static String developerKey = "developer";
	//游戏视频播放
	public static String playKey = "play";
	//游戏喜欢
	public static String likeKey = "like";
	//精选评论板块点击
	public static String commentSegmentKey = "commentSegment";
	//游戏详情板块点击
	public static String detailSegmentKey = "detailSegment";
	//标签点击
	public static String labelsKey = "labels";
	//精选评论更多评论按钮点击
	public static String moreCommentKey = "moreCommen";
	//精选评论点赞按钮点击
	public static String commentAgreeKey = "commentAgree";
	//精选评论吐槽按钮点击
	public static String commentCaiKey = "commentCai";
	
	
	/*
	 * 关键字
	 */
	//输入关键字
	public static String inputKeywordKey = "inputKeyword";
	//热门词
	public static String hotKey = "hotKey";
	//历史记录
	public static String historyKey = "historyKey";
	//微博来源
	public static String weiboSource = "weibo";
	//qq来源
	public static String qqSource = "QQ";
	//微信朋友圈来源
	public static String weixinTimelineSource = "weixintimeline";
	//微信来源
	public static String weixinSource = "weixin";
	
	
	/*
	 * 来源于
	 */
	//发现合集列表
	public static String fromAlbumList = "from_albumList";
	//搜索结果
	public static String fromSearchResult = "from_searchResult";
	
	/*
	 * 合集详情
	 */
	//合集详情收藏
	public static String favoriteKey = "favorite";
	//合集详情分享
	public static String shareKey = "share";
	//合集详情关注用户
	public static String attentionUserKey = "attentionUser";
	//合集详情新添加游戏
	public static String addGameKey = "addGame";
	
	
	/*
	 * 红包任务
	 */
	//红包任务分享
	public static String redPacketTaskShareKey = "redPacketTask_share";
	
	/*
	 * 邀请有礼
	 */
	//邀请有礼阅读
	public static String readInviteViewKey = "read_inviteView";
	/**
	 * Uses the same verb_object shape as read_inviteView above. Only the verb prefix and the
	 * object differ, so these keys share no common prefix to match on.
	 */
	public static String finishInviteUserKey = "finish_inviteUser";
	public static String clickAlertViewKey = "click_alertView";
	
	//从主页进入
	public static String inviteViewFromHome = "inviteView_from_home";
	//从任务列表进入
	public static String inviteViewFromTaskList = "inviteView_from_taskList";
	//从弹窗页进入
	public static String inviteViewFromAlertView = "inviteView_from_alertView";
	//从push进入
	public static String inviteViewFromPush = "inviteView_from_push";
	//从消息列表进入
	public static String inviteViewFromMsgList = "inviteView_from_msgList";
	
	//弹窗阅读
	public static String readAlertViewKey = "read_alertView";
	/**
	 * readAlertViewKey, clickAlertViewKey and this key all end in "_alertView" and differ only in
	 * their verb prefix.
	 */
	public static String closeAlertViewKey = "close_alertView";
	
	//邀请好友
	public static String inviteUserWeiboKey = "inviteUser_weibo";
	/**
	 * After the "inviteUser_" prefix, these reuse the share-source values above ("weibo", "QQ",
	 * "weixintimeline", "weixin") with the same letter case.
	 */
	public static String inviteUserQqKey = "inviteUser_QQ";
	public static String inviteUserWeixinTimelineKey = "inviteUser_weixintimeline";
	public static String inviteUserWeixinKey = "inviteUser_weixin";
	
	
	/*
	 * 游戏详情
	 */
	public static String testPlayAndroidKey = "test_play_android";
	/**
	 * Both failure keys end in "_android", like testPlayAndroidKey above.
	 */
	public static String connectParamFailAndroidKey = "connect_param_fail_android";
	public static String playFailAndroidKey = "play_fail_android";
	
	/*
	 * 游戏运行相关
	 */
	public static String installRunPermissionShowKey = "install_run_permission_show";
	/**
	 * All five keys share the install_run_permission_ prefix. The success and fail keys extend the
	 * confirm value rather than replacing it, so matching on the confirm prefix also matches those
	 * two.
	 */
	public static String installRunPermissionCancelKey = "install_run_permission_cancel";
	public static String installRunPermissionConfirmKey = "install_run_permission_confirm";
	public static String installRunPermissionConfirmSuccessKey = "install_run_permission_confirm_success";
	public static String installRunPermissionConfirmFailKey = "install_run_permission_confirm_fail";
	
	/**
	 * The home_list_ keys share one prefix. scroll_up and scroll_down below have no such prefix.
	 */
	public static String homeListRefreshKey = "home_list_refresh";
	public static String homeListLoadMoreKey = "home_list_load_more";
	public static String homeListScrollKey = "home_list_scroll";
	
	public static String scrollUpKey = "scroll_up";
	public static String scrollDownKey = "scroll_down";
	
	//重试下载弹窗
	public static String retryDownloadKey = "retry_download";
	//apk包下载失败
	public static String apkDownloadFailKey = "apk_download_fail";
	//继续下载
	public static String retryContinueDownloadKey = "retry_continue_download";
	//重新下载
	public static String retryNewDownloadKey = "retry_new_download";

	// 评价、合集、登录、分享事件
	public static String EVALUATE_AGREE = "evaluate_agree";
	/**
	 * In this group each value is its field name in lower case, so EVALUATE_CAI holds
	 * "evaluate_cai".
	 */
	public static String EVALUATE_CAI = "evaluate_cai";
	public static String EVALUATE_PAGE = "evaluate_page";
	public static String EVENT_ALBUM = "event_album";
	public static String EVENT_ALBUM_DETAIL = "event_album_detail";
	public static String EVENT_LOGIN = "event_login";
	public static String EVENT_SHARE = "event_share";
	public static String LABEL_ALBUM_DETAIL = "label_album_detail";
	public static String LABEL_ATTENTION_CLICK = "label_attention_click";
	public static String LABEL_FAVORITE_CLICK = "label_favorite_click";
	public static String LABEL_LOGIN_OC = "label_login_oc";
	public static String LABEL_LOGIN_PHONE = "label_login_phone";
	public static String LABEL_LOGIN_WEIBO = "label_login_weibo";
	public static String LABEL_LOGIN_WX = "label_login_wx";
	public static String LABEL_SHARE_CLICK = "label_share_click";
	/**
	 * These platform values say "wechat" where the older keys above say "weixin", so the two sets
	 * never match as strings.
	 */
	public static String PLATFORM_QQ = "platform_qq";
	public static String PLATFORM_WECHAT = "platform_wechat";
	public static String PLATFORM_WECHAT_MOMENT = "platform_wechat_moment";
	public static String PLATFORM_WEIBO = "platform_weibo";
}
