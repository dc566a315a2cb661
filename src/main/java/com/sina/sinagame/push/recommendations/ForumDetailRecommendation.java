/*
 * Push recommendation entry of launch type TYPE_NEWS whose fields are filled through the inherited
 * flushData. It supplies no Intent of its own and exposes its inherited messageId as the royal
 * messages value.
 */
package com.sina.sinagame.push.recommendations;

import android.content.Intent;

import com.sina.sinagame.push.LaunchType;
import com.sina.sinagame.push.entity.Data;

public class ForumDetailRecommendation extends Recommendation {
    private static final long serialVersionUID = 1L;

    public ForumDetailRecommendation() {
        rType = LaunchType.TYPE_NEWS;
    }
    
    public ForumDetailRecommendation(String YZXId, String momentid,String content,
            String quantity, String score, String shareurl,
            String type, String url, String sendername, 
            String pichdpi,String piclpi, String picmpi,
            String img, Data exData) {
        // Chaining to this() sets rType before flushData copies the fourteen payload values into
        // the inherited fields.
        this();
        flushData(YZXId, momentid, content, quantity, score, shareurl, type, url, 
                sendername, pichdpi, piclpi, picmpi, img, exData);
    }

    /**
     * Returns no Intent; NotificationManager treats a null item Intent as a cue to ask the
     * provider for one.
     */
    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public String getRoyalMessages() {
        return messageId;
    }

}
