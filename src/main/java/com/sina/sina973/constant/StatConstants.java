/*
 * Holds the event ids and click labels passed to the statistics calls. Each page groups an event
 * id with the label of a click inside it.
 */
package com.sina.sina973.constant;

/**
 * Ids and labels of the statistics events.
 */
public class StatConstants {
    /**
     * Values are sent as they stand, so renaming one splits the collected data under a new id.
     */
    public static final String GAME_DETAIL = "game_detail";
    public static final String GAME_DETAIL_RUN = "game_detail_run";
    public static final String INVITE_ACTIVITY_EVENT = "invite_activity";
    public static final String INVITE_ACTIVITY_PUSH_LABEL = "invite_activity_push";
    public static final String TEST_PLAY_PAGE = "test_play";
    public static final String TEST_PLAY_ITEM_CLICK = "test_play_item_click";
    public static final String WONDERFUL_EVENT_ID = "wonderful";
    public static final String WONDERFUL_EVENT_LABEL = "wonderful_item_click";
}
