/*
 * Builds an Intent that carries a push recommendation's twelve string fields as ordered segments,
 * and reads them back from a received Intent. The setters store values on the builder and return
 * it, so calls can be chained. preBuild appends the values after the segments the base class adds.
 * The static getters read them back by fixed position. The write order in preBuild and the indices
 * in the getters must stay in step, or each getter returns a neighbouring field.
 */
package com.sina.sinagame.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.overlay.entity.BaseAccountIntentBuilder;

public class RecommendationIntentBuilder extends BaseAccountIntentBuilder<RecommendationIntentBuilder> {

    public RecommendationIntentBuilder(Context context, ComponentName cn) {
        super(context, cn);
    }

    /**
     * Every field stays null until its setter is called, and preBuild passes unset fields to
     * addSegment as null.
     */
    private String uuid;
    private String title;
    private String display;
    private String mpsContent;
    private String type;
    private String messageId;
    private String url;
    private String content;
    private String time;
    private String column;
    private String channelId;
    private String sound;

    public RecommendationIntentBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public RecommendationIntentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RecommendationIntentBuilder setDisplay(String display) {
        this.display = display;
        return this;
    }

    public RecommendationIntentBuilder setMpsContent(String mpsContent) {
        this.mpsContent = mpsContent;
        return this;
    }

    public RecommendationIntentBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public RecommendationIntentBuilder setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public RecommendationIntentBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RecommendationIntentBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public RecommendationIntentBuilder setTime(String time) {
        this.time = time;
        return this;
    }

    public RecommendationIntentBuilder setColumn(String column) {
        this.column = column;
        return this;
    }

    public RecommendationIntentBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public RecommendationIntentBuilder setSound(String sound) {
        this.sound = sound;
        return this;
    }

    @Override
    protected void preBuild() {
        // The base segments have to be added first, because the count check and the getter indices
        // both depend on them being in place.
        super.preBuild();
        // A build is rejected when no segment precedes uuid, because the getters count uuid as
        // index 1.
        if (getSegmentCount() == 0) {
            throw new IllegalStateException();
        }
        // The order of these twelve calls fixes positions 1 to 12 for the getters. For example,
        // uuid goes to 1, title to 2 and sound to 12 when exactly one base segment comes before
        // them. Inserting or reordering a call means every index after it must be updated.
        this.addSegment(uuid);
        this.addSegment(title);
        this.addSegment(display);
        this.addSegment(mpsContent);
        this.addSegment(type);
        this.addSegment(messageId);
        this.addSegment(url);
        this.addSegment(content);
        this.addSegment(time);
        this.addSegment(column);
        this.addSegment(channelId);
        this.addSegment(sound);
    }

    /**
     * Index 1 assumes exactly one segment comes before uuid. Any other base count shifts every
     * getter.
     */
    public static String getUuid(Intent intent) {
        return getSegment(intent, 1);
    }

    public static String getTitle(Intent intent) {
        return getSegment(intent, 2);
    }

    public static String getDisplay(Intent intent) {
        return getSegment(intent, 3);
    }

    public static String getMpsContent(Intent intent) {
        return getSegment(intent, 4);
    }

    public static String getType(Intent intent) {
        return getSegment(intent, 5);
    }

    public static String getMessageId(Intent intent) {
        return getSegment(intent, 6);
    }

    public static String getUrl(Intent intent) {
        return getSegment(intent, 7);
    }

    public static String getContent(Intent intent) {
        return getSegment(intent, 8);
    }

    public static String getTime(Intent intent) {
        return getSegment(intent, 9);
    }

    public static String getColumn(Intent intent) {
        return getSegment(intent, 10);
    }

    public static String getChannelId(Intent intent) {
        return getSegment(intent, 11);
    }

    public static String getSound(Intent intent) {
        // Sound is the last of the twelve, so its index is 1 + 11 = 12.
        return getSegment(intent, 12);
    }

}
