/*
 * Holds page and entry-source strings as public, non-final static fields, grouped by numbered
 * comments. Later groups repeat earlier values under new names. fromUserCenterSecond and
 * fromUserCenterThird equal fromUserCenter, and fromTaskSecond and fromTaskThird equal fromTask,
 * so a receiver cannot tell those groups apart by value.
 */
package com.sina.sina973.constant;

public class PageSourceKeys {

	//1页面来源
	//首页tab
	public static String homeTabKey = "home_tab";
	
	//发现tab
	public static String findTabKey = "find_tab";
	
	//论坛tab
	public static String forumTabKey = "forum_tab";
	
	//我的tab
	public static String meTabKey = "me_tab";
	
	//推荐视频tab
	public static String recvideoTabKey = "recvideo_tab";
	
	//撩星页面
	public static String laxinReadKey = "laxin_read";
	
	//游戏详情页面
	public static String gameDetailReadKey = "game_detail_read";
	
	//论坛详情
	public static String forumDetailReadKey = "forum_detail_read";//帖子
	public static String hejiDetailReadKey = "heji_detail_read";//合集
	public static String sectionDetailReadKey = "section_detail_read";//版块
	
	//任务
	public static String taskReadKey = "task_read";
	
	//来自启动页面
	public static String fromLaunch = "from_launch";
	//来自切换账号页面
	public static String fromSwitch = "from_switch";
	//来自个人主页
	public static String fromUserCenter = "from_user_center";

    //来自首页
    public static String fromHome = "from_home";
	//来自任务页面
	public static String fromTask = "from_task";
	
	//2来源游戏
	//游戏运行
	public static String rfgamePlayKey = "rfgame_play";
	
	//3.来源于【我的】页面
	public static String wbkyClickKey = "wbky_click";
	//来自个人主页
	public static String fromUserCenterSecond = "from_user_center";
	//来自任务页面
	public static String fromTaskSecond = "from_task";
	//猫币商城
	public static String mpointMallClickKey = "mpoint_mall_click";
	
	//4.来源于【我的】页面
	//来自个人主页
	public static String fromUserCenterThird = "from_user_center";
	//来自任务页面
	public static String fromTaskThird = "from_task";
	//来自发现页面
	public static String fromFind = "from_find";

	// 我的页入口
	public static String MINE_MPOINT_EVENT = "mine_mpoint_event";
	/**
	 * The mine entries come in EVENT/KEY pairs for mpoint, task and wbgame, and each value is its
	 * field name in lower case.
	 */
	public static String MINE_MPOINT_KEY = "mine_mpoint_key";
	public static String MINE_TASK_EVENT = "mine_task_event";
	public static String MINE_TASK_KEY = "mine_task_key";
	public static String MINE_WBGAME_EVENT = "mine_wbgame_event";
	public static String MINE_WBGAME_KEY = "mine_wbgame_key";
}
