/*
 * Holds the share event id and one label for each share target, used to count shares by platform.
 */
package com.sina.sina973.constant;

/**
 * The share event and its platform labels.
 */
public class StatisticsConstant {
    public static final String SHARE_EVENT = "share";
    public static final String SHARE_SINA_WEIBO = "sina_weibo";
    public static final String SHARE_QQ = "qq";
    public static final String SHARE_WECHAT = "wechat";
    public static final String SHARE_WECHAT_MOMENT = "wechat_moment";
}
