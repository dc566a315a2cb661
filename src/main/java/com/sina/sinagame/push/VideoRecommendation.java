/*
 * A Recommendation tagged TYPE_VIDEO. The full constructor runs the no-argument one first so the
 * type is set, then fills fields through flushData. getIntent always returns null, so no Intent
 * comes from this class.
 */
package com.sina.sinagame.push;

import android.content.Intent;

import com.sina.sinagame.push.entity.Data;

public class VideoRecommendation extends Recommendation {

    private static final long serialVersionUID = 1L;

    public VideoRecommendation() {
        super();
        rType = Type.TYPE_VIDEO;
    }

    public VideoRecommendation(String uuid, String title, String display, String mpsContent, String type, String messageId, String url, String
            content, String time, String column, String channelId, String sound, Data extras) {
        this();
        this.flushData(uuid, title, display, mpsContent, type, messageId, url, content, time, column, channelId, sound, extras);
    }

    @Override
    public Intent getIntent() {
        return null;
    }


}
