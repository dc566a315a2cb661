/*
 * Keeps three integer counters for a theme: attentions, topics and elite topics. All default to 0.
 * objectUpdate copies all three from a non-null newer instance, so the object is refreshed in
 * place.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

public class ThemeDetailStatModel extends BaseModel implements ObjectUpdatable<ThemeDetailStatModel> {

    private int attention_count;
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

    public void setAttention_count(int attention_count_) {
        this.attention_count = attention_count_;
    }

    public void setElite_topic_count(int elite_topic_count_) {
        this.elite_topic_count = elite_topic_count_;
    }

    public void setTopic_count(int topic_count_) {
        this.topic_count = topic_count_;
    }

    /**
     * ThemeDetailReturnModel.objectUpdate swaps its whole stat reference rather than calling this
     * method.
     */
    @Override
    public void objectUpdate(ThemeDetailStatModel newObj) {
        if (newObj != null) {
            setAttention_count(newObj.getAttention_count());
            setTopic_count(newObj.getTopic_count());
            setElite_topic_count(newObj.getElite_topic_count());
        }
    }
}
