package com.sina.sina973.constant;

/**
 * Names of preference files and keys (PreferenceUtils takes a file name and a key).
 */
public class PrefKeys {
    // switch config (SwitchConfigManager): file and key share the name
    public static final String GIFT_SHOW_TAG = "gift_show_tag";
    public static final String APP_RECOMMEND = "app_recommend";
    public static final String DOWNLOAD_BUTTON = "download_button";

    // install channel
    public static final String CHANNEL_PREF = "channel";
    public static final String PREF_CHANNEL_CODE = "channel_code";

    // server time
    public static final String SERVER_TIME_PREF_NAME = "server_time";
    public static final String SERVER_TIME_PREF_KEY = "server_time";

    // web page text size: 0 old, 1 small, 2 default, 3 big
    public static final String WEBPAGE_FONT_INDEX_KEY = "webpage_font_index";
    public static final int WEBPAGE_FONT_INDEX_DEFAULT = 2;

    // installed-game package list
    public static final String GAME_PACKAGE_PREFS = "game_package";
    public static final String GAME_PACKAGE_VERSION_KEY = "game_package_version";
}
