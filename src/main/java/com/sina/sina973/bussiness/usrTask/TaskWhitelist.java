/*
 * Holds the fixed set of task ids this app handles; both managers above check it before recording
 * anything.
 */
package com.sina.sina973.bussiness.usrTask;

import com.sina.sina973.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

public class TaskWhitelist {

    private static final List<String> supportedTaskIds = Arrays.asList(
            "sign_in",
            "active_in_app",
            "share_income_of_task",
            "comment_game",
            "post_topic",
            "android_play_game",
            "share_game",
            "declare_topic",
            "declare_game_comment",
            "review_topic",
            "reply_game_comment",
            "comment_album",
            "dig_treasure_box",
            "download_game",
            "edit_base_info",
            "official_wechat_subscription_account",
            "official_weibo_account",
            "usage_stats_permission"
    );

    /**
     * A null id or an unlisted id returns false. "android_play_game" also needs
     * AppUtils.isLollipopOrAbove() to be true, while every other listed id passes on its list
     * membership alone.
     */
    public static boolean isSupportedTask(String taskId){
        return taskId != null && supportedTaskIds.contains(taskId)
                && (!"android_play_game".equals(taskId) || AppUtils.isLollipopOrAbove());
    }

}
