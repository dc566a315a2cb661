/*
 * Lists the app's local database file names, most of them ending in ".db4o". Each constant is
 * built by one of three constructors: name only, name with a priority, or name with a serial flag.
 * So at construction no constant has both a non-zero priority and serial set. getPath(String...)
 * builds a per-parameter file name for serial constants, and getPrefix returns the name without
 * ".db4o".
 */
package com.sina.sina973.constant;

/***
 * 通用数据库名字
 */
public enum DBConstant {

	/** user_itemlist数据库名 */
	USER_ITEM_DB_NAME(1, "users.db4o"),
	/** 社交数据库名 */
	SOCIAL_ITEM_DB_NAME(1, "socials.db4o"),

	/** 账户信息数据库名 */
	USER_STATISTICS_DB_NAME(1, "user_statistics.db4o"),

	/** 新闻详情 */
	NEWS_DETAIL_DB_NAME("news_detail.db4o"),
	/** 专题详情 */
	THEMATIC_DETAIL_DB_NAME("thematic_detail.db4o"),
	/** 资讯攻略数据库名字 */
	RAIDERS_NEWS_LIST("raidersnewslist.db4o"),
	/** 攻略资讯已读数据库名字 */
	RAIDERS_READ_NEWS_LIST("read_newslist.db4o"),
	/** 专题攻略已读数据库名字 */
	THEMATIC_READ_NEWS_LIST("read_thematic_list.db4o"),

	/** 最新游戏和热门游戏 */
	GAMELIST_HOT_LIST("gamehotlist.db4o"), GAMELIST_NEW_LIST("gamenewlist.db4o"), GAME_DETAIL("gamedetail.db4o"),
	/** 搜索记录 */
	SEARCH_RECORD_DB_NAME("searchgameresultlist.db4o"),
	/** 搜索入库攻略心得记录 */
	SEARCH_RECORD_ALBUM_USER_DB_NAME("search_album_user_result_list.db4o"),
	/** 游戏攻略专题列表 */
	THEMATIC_LIST("thematiclist.db4o"), SEARCH_RECOMMEND_LIST("search_recommend_list.db4o"),
	/*** 积分中心 */
	/** 积分数据库名字 */
	CREDIT_DB_NAME("credit_score.db4o"),
	/** 任务数据库名字 */
	CREDIT_TASKS_DB_NAME("credit_tasks.db4o"),

	/**
	 * Built with the name-only constructor, so priority stays 0 and serial stays false.
	 * getPath(String...) returns this name whatever parameters are passed.
	 */
	PUSH_DB_NAME("pushs.db4o"),

	CONFIGS_DB_NAME("configs.db4o"),
	/**
	 * Priority 1 comes from the (int, String) constructor. Serial stays false, so parameters never
	 * change this file name.
	 */
	ACCOUNTINFO_DB_NAME(1, "accountinfo.db4o"),
	ACCOUNTS_DB_NAME(1, "accounts.db4o"),
	/**
	 * 礼包信息
	 */
	USER_GAME_DB_NAME(1, "user_game_statistics.db4o"), USER_COLLECT_DB_NAME(1, "user_collect_statistics.db4o"), USER_GIFT_DB_NAME(
		1, "user_gift_statistics.db4o"), USER_TASKS_DB_NAME(1, "user_tasks.db4o"), GIFT_DETAIL_DB_NAME(
		"user_gift_detail.db4o"), GIFT_HOME_DB_NAME("user_gift_home.db4o"), GIFT_TAB_RE_DB_NAME(
		"user_gift_tab_recommend.db4o"), GIFT_TAB_UP_DB_NAME("user_gift_tab_uptodate.db4o"), GIFT_RELATED_DB_NAME(
		"user_gift_related.db4o"), GIFT_TIXING_DB_NAME("user_gift_tixing.db4o"), GIFT_YILING_DB_NAME(
		"user_gift_yiling.db4o"),
	/** 配置数据 */
	CONFIG_NAME(1, "config.db4o"),
	/*** 任务列表 */
	TASK_LIST_NAME(1, "taskList.db4o"),
	/*** 任务完成状态 */
	TASK_STATE_NAME(true, "taskState.db4o"),
	/*** 任务是否有效 */
	TASK_VALID_NAME(true, "taskValid.db4o"),

	/*** UT参数集合 */
	UT_LAXINCONFIG_NAME(1, "utLaxinConfig.db4o"),
	/*** UT配置表 */
	UT_CONFIG_NAME(1, "utConfig.db4o"),
	/*** ut状态表 */
	UT_STATE_NAME(true, "utState.db4o"),
	/*** 自定义任务 */
	TASK_CUSTOM_NAME(1, "taskCustom.db4o"),

	/*** 首页tab */
	TAB_NAME("tab.db4o"),
	/*** 用户ut点 ***/
	TASK_LAXING_CONFIG(1, "task_laxing_config.db4o"),

	/**
	 * 评论列表
	 */
	COMMENT_DB_NAME("comments.db4o"),
	/**新游攻略-最新开服列表显示NEW状态*/
	GAME_LIST_NEW_READ("game_list_new_read.db4o"),

	/**我的游戏列表*/
	MY_GAME_LIST_DB_NAME("mygamemodel.db4o"),
	
	/** 首页 */
	HOME_FRAGMENT_DB_NAME("homefragment.db4o"),
	/** 发现游戏界面 */
	FIND_GAME_FRAGMENT_DB_NAME("find_game_fragment.db4o"),
	/**新闻评测*/
	NEWS_EVALUATE_FRAGMENT_DB_NAME("news_evaluate_fragment.db4o"),
	/**推荐列表数据库*/
	RECOMMEND_LIST_FRAGMENT_DAB_NAME("recommend_list_fragment.db4o"),
	/**推荐视频流*/
	RECOMMEND_VIDEO_STREAM_DAB_NAME("recommend_video_stream.db4o"),
	/**收藏列表数据库*/
	COLLECT_LIST_FRAGMENT_DAB_NAME("collect_list_fragment.db4o"),
	/**专题列表数据库*/
	TOPIC_LIST_FRAGMENT_DAB_NAME("topic_list_fragment.db4o"),
	/**关注合集列表*/
	ATTEND_ALBUM_LIST_FRAGMENT_DAB_NAME("attend_album_list_fragment.db4o"),
	/**编辑推荐列表*/
	FIND_EDIT_RECOMMEND_LIST_FRAGMENT_DB_NAME("find_edit_recommend_list_fragment.db4o"),
	/**猫友动态列表*/
	FIND_DYNAMIC_RECOMMEND_LIST_FRAGMENT_DB_NAME("find_dynamic_recommend_list_fragment.db4o"),
	
	/**展示页收藏功能*/
	COLLECT_DB_NAME("collect.db4o"),
	/**运行游戏界面-根据上次的目录加载最新的游戏列表*/
	PLAY_GAME_RECOMMEND_DB_NAME("play_game_recommend.db4o"),
	/**运行游戏界面-根据上次的目录加载最新的游戏列表*/
	PLAY_GAME_FILTER_DB_NAME("play_game_filter.db4o"),
	
	/**编辑推荐展示列表缓存*/
	RECOMMEND_DETAIL_FRAGMENT_DB_NAME("recommend_detail_fragment.db4o"),
	
	/**游戏排行列表*/
	GAME_RANK_LIST_NAME(true, "game_rank_list_name.db4o"),
	/**合集排行列表*/
	ALBUM_RANK_LIST_NAME("album_rank_list_name"),
	/**人气排行列表*/
	PERSON_RANK_LIST_NAME("person_rank_list_name"),
	/**返利收入*/
	REWARD_RECORD_INCOME_DB_NAME("reward_record_income.db4o"),
	/**返利出账*/
	REWARD_RECORD_OUTCOME_DB_NAME("reward_record_outcome.db4o"),
	/**提现记录*/
	WITHDRAW_RECORD_DB_NAME("withdraw_record.db4o"),
	
	/**游戏测试列表*/
	GAME_TEST_LIST_NAME(true, "game_test_list_name.db4o"),
	/**推荐应用列表 */
	SINA_RECOMMEND_APPS_NAME("sina_recommend_apps_name.db4o"),

	/**用户关注列表 */
	ATTEND_USER_LIST_DB_NAME("attend_user_list.db4o"),
	/**其他用户关注列表 */
	OTHER_ATTEND_USER_LIST_DB_NAME("other_attend_user_list.db4o"),
	/**推荐用户列表 */
	RECOMMEND_USER_LIST_DB_NAME("recommend_user_list.db4o"),
	/**用户个人信息 */
	USER_DETAIL_DB_NAME("user_detail.db4o"),
	/**其他用户个人信息 */
	OTHER_USER_DETAIL_DB_NAME("other_user_detail.db4o"),
	/**用户中心新推荐数据**/
	NEW_USER_DETAIL_DB_NAME("new_user_detail.db4o"),
	/**上次提醒消息未读模块dot显示与消失**/
	REMIDER_DOT_DB_NAME("remider_dot.db4o"),
	/**用户拥有的游戏列表数据*/
	MY_ATTEND_GAME_LIST_DB_NAME("my_attend_game_list.db4o"),
	/**推荐游戏列表数据*/
	ATTEND_GAME_LIST_DB_NAME("attend_game_list.db4o"),
	/**游戏记录列表*/
	GAME_RECORD_LIST_NAME("game_record_list_name.db4o"),


	/**个人中心创建合集列表*/
	USER_CREATE_ALBUM_LIST_NAME("user_create_album_list_name_4"),

	/**个人中心收藏合集列表*/
	USER_COLLECT_ALBUM_LIST_NAME("user_collect_album_list_name_4"),
	/**全部列表*/
	ALL_ALBUM_LIST_NAME("all_album_list_name"),

	/**微博好友关注分数*/
	WEIBO_FRIEND_SCORE("weibo_friend_score"),

	/**创建合集-点击故事小编列表数据*/
	ALBUM_UPDATE_DATA_NAME("album_update_data_name"),

	/**搜索界面，录入游戏的记录*/
	SEARCH_GAME_RECORD_NAME("search_game_record_name"),

	/**搜索界面，论坛的板块历史记录*/
	SEARCH_FORUM_SECTION_RECORD_NAME("search_forum_section_record_name"),

	/**邀请好友微博界面推荐微博关注的用户列表*/
	INVITE_WEIBO_RECOMMENTD_FRIENDS_LIST("invite_weibo_recomment_friends_list"),

	/**我的界面粉丝列表*/
	USER_FANS_LIST("user_fans_list.db4o"),

	/**热门版块数据*/
	FORUM_HOT_TYPE_LIST("forum_hot_type_list.db4o"),

	/**关注版块数据*/
	USER_ATTEND_FORUM_TYPE_LIST("user_attend_forum_type_list.db4o"),
	/**论坛回复列表*/
	USER_FORUM_REPLY_LIST("user_forum_reply_list.db4o"),

	/**论坛微薄最热话题分页数据*/
	FORUM_HOT_TOPIC("forum_hot_topic.db4o"),
	/**论坛微薄我的话题分页数据*/
	USER_CREATE_TOPIC("user_create_topic.db4o"),
	/**论坛微薄我的类别数据*/
	USER_CLASSFIY_LIST("user_classfiy_list.db4o"),
	/**论坛页游戏分类*/
	 RANK_GAME_LIST("rank_game_list.db4o"),
	  /**个人中心我的粉丝列表分页数据*/
	OTHER_USER_FANS_LIST("other_user_fans_list.db4o"),
	 /**论坛微薄我的回复分页数据*/
	USER_REPLY_LIST("user_reply_list.db4o"),
	 /**消息提醒数据*/
	USER_NOTICE_LIST("user_notice_list.db4o"),
	  /**个人中心我的关注游戏列表分页数据*/
	USER_ATT_LIST("user_att_list.db4o"),
	/**个人中心我的关注用户列表分页数据*/
	USER_ATTENTION_LIST("user_attention_list.db4o"),
	 /**个人中心微博中心列表分页数据*/
	WEIBO_FRIENDS_LIST("weibo_friends_list.db4o"),
	 /**个人中心游戏卡详情数据*/
	EVREFEN_GAME_DETAIL("evrefen_game_detail.db4o"),
	/**论坛回帖草稿*/
	REPLY_THEME_DRAFT_DB("reply_theme_draft.db4o"),

	/**
	 * These three entries use the name-only constructor, so each maps to one fixed file.
	 */
	BOARD_TOPIC_INFO_DB("board_topic_info.db4o"),
	BOARD_TOPIC_LIST_DB("board_topic_list.db4o"),
	REPLY_TOPIC_DETAIL_INFO_DB("reply_topic_detail_info.db4o"),


	/**游戏更新列表*/
	GAME_UPDATE_LIST_DB("game_update_list.db4o"),

	/**安装游戏列表信息*/
	INSTALLED_GAME_LIST("installed_game_list"),
	/**安装游戏列表信息运行状态*/
	INSTALLED_APP_RUNNING_STATE_LIST("installed_app_running_state_list.db4o"),
	/**
	 * Serial, so getPath(params) gives "un_commit_topic_content_<p>.db4o" with one "_" segment per
	 * non-empty parameter, and the plain name when there are none.
	 */
	UN_COMMIT_TOPIC_CONTENT(true, "un_commit_topic_content.db4o"),
	/**获取游戏测试列表**/
	TEST_GAME_LIST_DB(true, "find_game_testgamelist"),
	/**个人中心自定义游戏列表 */
	CUSTOMIZE_GAME_DB(true, "customize_game_db"),
	/**个人中心自定义游戏tag列表*/
	CUSTOMIZE_GAME_TAG_DB(true, "customize_game_tag_db"),

	/**下载日志**/
	DOWN_LOAD_DAB_NAME("download_content_list.db4o");

	/**
	 * @param path
	 *            所取的数据库名字
	 */
	private DBConstant(String path) {
		// Name-only constants keep the field-initializer defaults: priority 0 and serial false.
		this.path = path;
	}

	/**
	 * @param isSerial
	 *            是否序列化
	 * @param path
	 *            所取的数据库名字
	 */
	private DBConstant(boolean isSerial, String path) {
		// Every use of this constructor passes true, so these are exactly the constants whose
		// getPath(String...) depends on parameters.
		serial = isSerial;
		this.path = path;
	}

	/**
	 * Every constructor sets it. Some names carry no ".db4o" suffix, such as
	 * "album_rank_list_name".
	 */
	public final String path;
	/**
	 * Public and not final on a shared enum constant, so a change made anywhere is seen by every
	 * user of that constant for the rest of the process. The initializer runs before the
	 * constructor body, so the (int, String) constructor's value replaces this 0.
	 */
	public int priority = 0;

	/** 是否序列化 */
	public boolean serial = false;

	/**
	 * A call with no arguments binds to this overload, not the varargs one, because Java prefers
	 * the non-varargs match. It ignores serial.
	 */
	public String getPath() {
		return path;
	}

	public String getPrefix() {
		// String.replace removes every ".db4o" in the name, not only a trailing one. Names without
		// it, such as "all_album_list_name", come back unchanged.
		return getPath().replace(".db4o", "");
	}

	public int getPriority() {
		return priority;
	}

	public boolean isSerial() {
		return serial;
	}

	/**
	 * 获取带序列化参数的路径
	 * 
	 * @param params
	 *            序列化参数
	 * @return 路径
	 */
	public String getPath(String... params) {
		// Non-serial constants ignore the parameters entirely.
		if (!serial) {
			return getPath();
		}
		boolean isNull = true;
		String dbName = null;
		if (params != null) {
			for (String param : params) {
				// Null and empty parameters are skipped, so they add no "_" segment.
				if (param != null && param.length() != 0) {
					if (dbName == null) {
						// The base name is set only at the first usable parameter. If no parameter
						// is usable, dbName stays null and the plain path is returned.
						dbName = path.replace(".db4o", "");
					}
					// Each usable parameter is appended in order after "_". For example,
					// TASK_STATE_NAME with ("u1", null, "g2") builds "taskState_u1_g2".
					dbName += "_" + param;
					isNull = false;
				}
			}
		}
		if (!isNull) {
			// The suffix is added even to names that had none. TEST_GAME_LIST_DB with ("u1")
			// becomes "find_game_testgamelist_u1.db4o", while its plain path has no suffix.
			dbName += ".db4o";
		}
		// isNull and dbName == null change together, so this returns getPath() exactly when no
		// parameter was used, including when params itself is null.
		return dbName == null ? getPath() : dbName;
	}

	/**
	 * Sets priority only, so serial keeps its false default.
	 */
	private DBConstant(int priority, String path) {
		this.priority = priority;
		this.path = path;
	}
}
