package com.sina.sina973.custom.view.album;

/**
 * Content type combined with mode: EDIT_* while composing, VIEW_* when only showing.
 */
public enum ViewState {
    EDIT_TEXT_INIT,     // 文本编辑状态，刚刚加载
    EDIT_TEXT_VIEW,     // 文本编辑状态
    EDIT_TEXT_EDIT,     // 文本编辑状态
    VIEW_TEXT_VIEW,     // 文本查看状态

    EDIT_IMG_VIEW,      // 图片编辑状态
    EDIT_IMG_EDIT,      // 图片编辑状态
    VIEW_IMG_VIEW,      // 图片查看状态

    EDIT_GAME_VIEW, // 游戏编辑状态
    EDIT_GAME_EDIT, // 游戏编辑状态
    VIEW_GAME_VIEW, // 游戏查看状态

    VIEW_VIDEO_VIEW, // 视频查看状态
    VIEW_VIDEO_PLAY, // 视频播放状态

    EDIT_VIDEO_VIEW,
    EDIT_VIDEO_EDIT;

}
