package com.sina.sina973.constant;

/**
 * Event ids and labels reported through AnalyticsFacade.
 */
public class StatConstants {
    //游戏详情
    public static final String GAME_DETAIL = "game_detail";
    //游戏详情启动游戏
    public static final String GAME_DETAIL_RUN = "game_detail_run";
    //邀请活动
    public static final String INVITE_ACTIVITY_EVENT = "invite_activity";
    //邀请活动来自推送
    public static final String INVITE_ACTIVITY_PUSH_LABEL = "invite_activity_push";
    //试玩列表
    public static final String TEST_PLAY_PAGE = "test_play_page";
    //试玩列表条目点击
    public static final String TEST_PLAY_ITEM_CLICK = "test_play_item_click";
    //精彩合集
    public static final String WONDERFUL_EVENT_ID = "wonderful_collection";
    //精彩合集条目点击
    public static final String WONDERFUL_EVENT_LABEL = "wonderful_collection_item_click";
}
