/*
 * Lazily created singleton that turns the stored auto-play setting into a yes or no for starting
 * video without a tap.
 */
package com.sina.sina973.bussiness.video;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.PreferenceUtils;

public class AutoPlayPolicy {
    private static AutoPlayPolicy instance;

    private AutoPlayPolicy() {
    }

    public static synchronized AutoPlayPolicy getInstance() {
        if (instance == null) {
            instance = new AutoPlayPolicy();
        }
        return instance;
    }

    private String getAutoPlaySetting() {
        // Reads the "auto_play" string under "setting_video" through PreferenceUtils, passing
        // "wifi" as the last argument.
        return PreferenceUtils.getString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "wifi");
    }

    public boolean shouldAutoPlay() {
        String autoPlay = getAutoPlaySetting();
        if (autoPlay.equals("all")) {
            return true;
        } else if (autoPlay.equals("wifi")) {
            // For "wifi", the answer follows the connection at call time.
            return MiscUtils.isWifiConnected(RunningEnvironment.getInstance().getApplicationContext());
        } else if (autoPlay.equals("no")) {
            return false;
        }
        // Values other than "all", "wifi" and "no" also give false.
        return false;
    }
}
