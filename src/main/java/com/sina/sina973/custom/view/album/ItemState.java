/*
 * Kinds of content an album item can hold: text, image, game or video.
 */
package com.sina.sina973.custom.view.album;

public enum ItemState {

    VIEW_TXT,   // 当前栏目为文本
    VIEW_IMG,   // 当前栏目为图片
    VIEW_GAME,   // 当前栏目为游戏
    VIEW_VIDEO,
}
