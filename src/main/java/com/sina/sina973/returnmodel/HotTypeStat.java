/*
 * Holds three int counters, attention_count, elite_topic_count and topic_count, with getters and
 * setters; objectUpdate copies all three from a non-null source.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class HotTypeStat extends BaseModel implements ObjectUpdatable<HotTypeStat> {
    private int attention_count;
    /**
     * No relation among the counters is enforced; for example, elite_topic_count is not checked
     * against topic_count.
     */
    private int elite_topic_count;
    private int topic_count;

    public int getAttention_count() {
        return this.attention_count;
    }

    public int getElite_topic_count() {
        return this.elite_topic_count;
    }

    public int getTopic_count() {
        return this.topic_count;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public void setElite_topic_count(int elite_topic_count) {
        this.elite_topic_count = elite_topic_count;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    /**
     * Setter order differs from field order but has no effect, since each setter writes only its
     * own field.
     */
    @Override
    public void objectUpdate(HotTypeStat hotTypeStat) {
        if (hotTypeStat != null) {
            setAttention_count(hotTypeStat.getAttention_count());
            setTopic_count(hotTypeStat.getTopic_count());
            setElite_topic_count(hotTypeStat.getElite_topic_count());
        }
    }
}
