package com.sina.sina973.constant;

/**
 * Names of the preference files and keys the app stores its settings under.
 */
public class PrefKeys {
    public static final String GIFT_SHOW_TAG = "gift_show_tag";
    public static final String APP_RECOMMEND = "app_recommend";
    public static final String DOWNLOAD_BUTTON = "download_button";

    public static final String CHANNEL_PREF = "channel";
    public static final String PREF_CHANNEL_CODE = "channel_code";

    public static final String SERVER_TIME_PREF_NAME = "server_time";
    public static final String SERVER_TIME_PREF_KEY = "server_time_offset";

    public static final String GAME_PACKAGE_PREFS = "game_package";
    public static final String GAME_PACKAGE_VERSION_KEY = "game_package_version";

    /**
     * Index into old/small/default/big, as WebPageFragment's font popup stores it.
     */
    public static final String WEBPAGE_FONT_INDEX_KEY = "webpage_font_index";
    public static final int WEBPAGE_FONT_INDEX_DEFAULT = 2;
}
