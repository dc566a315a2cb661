/*
 * A Recommendation tagged TYPE_TOPIC. Both constructors leave rType set to the topic type, and the
 * full one then fills every field through flushData. getIntent returns null, so this type supplies
 * no Intent of its own.
 */
package com.sina.sinagame.push;

import android.content.Intent;

import com.sina.sinagame.push.entity.Data;

public class TopicRecommendation extends Recommendation {

    private static final long serialVersionUID = 1L;

    public TopicRecommendation() {
        super();
        rType = Type.TYPE_TOPIC;
    }

    public TopicRecommendation(String uuid, String title, String display, String mpsContent, String type, String messageId, String url, String
            content, String time, String column, String channelId, String sound, Data extras) {
        // Chaining to this() sets rType before flushData stores the fields.
        this();
        this.flushData(uuid, title, display, mpsContent, type, messageId, url, content, time, column, channelId, sound, extras);
    }

    @Override
    public Intent getIntent() {
        Intent intent = null;
        return intent;
    }

}
