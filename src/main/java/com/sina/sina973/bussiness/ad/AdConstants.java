/*
 * Holds the string keys for ad placements and the two ad event names, "show" and "click".
 */
package com.sina.sina973.bussiness.ad;

public class AdConstants {

    public static String bootAd = "boot";

    //发现页Banner
    public static String discoveryBanner = "discovery_banner";

    //话题详情页顶部
    public static String topicDetailBanner = "topic_detail_banner";

    //话题详情评论列表中间
    public static String topicDetailMiddle = "topic_detail_middle";

    //板块列表页顶部
    public static String sectionListBanner = "section_list_banner";

    //任务中心底部
    public static String taskBottom = "task_bottom";


    //首页推荐列表
    public static String homeRecList = "home_rec_list";

    //话题推荐列表
    public static String topicRecList = "topic_rec_list";

    //体验中心底部
    public static String experGameBottom = "exper_game_bottom";

    ///广告展示
    public static String showAction = "show";

    ///广告点击
    public static String clickAction = "click";

}
