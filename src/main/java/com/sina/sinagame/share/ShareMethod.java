/*
 * Kinds of share-panel item, used as keys by OneKeyShare.setItemClickListener: share targets plus
 * actions such as copy, report or save.
 */
package com.sina.sinagame.share;

public enum ShareMethod {
    SinaWeibo,
    Wechat,
    WechatMoment,
    QQ,
    QZone,
    FUNCTION,
    COLLECT,
    FONT,
    COPY_URL,
    OPEN_URL,
    ACTIVATE,
    LAUNCH,
    DOWNLOAD,
    EDIT,
    DELETE,
    REPORT,
    REFRESH,
    ADD_ALBUM,
    SHARE_GIFT,
    SAVE;
}
