/*
 * Holds the three int counters reply_me, praise_me and attention_me, with a full constructor, a
 * no-argument constructor and getter and setter pairs.
 */
package com.sina.sina973.returnmodel;

import java.io.Serializable;

/**
 * 推送返回数据
 *
 */
public class PushState implements Serializable{
	/**
	 * Arguments come in the order reply, praise, attention. Since all three are int, swapping two
	 * of them compiles without error and silently stores the counters in the wrong fields.
	 */
	public PushState(int reply_me, int praise_me, int attention_me) {
		super();
		this.reply_me = reply_me;
		this.praise_me = praise_me;
		this.attention_me = attention_me;
	}
    public int getAttention_me() {
		return attention_me;
	}
	public int getPraise_me() {
		return praise_me;
	}
	public int getReply_me() {
		return reply_me;
	}
	public void setAttention_me(int attention_me) {
		this.attention_me = attention_me;
	}
	public void setPraise_me(int praise_me) {
		this.praise_me = praise_me;
	}
	public void setReply_me(int reply_me) {
		this.reply_me = reply_me;
	}
	private int reply_me;
    private int praise_me;
    private int attention_me;
	/**
	 * Leaves all three counters at 0.
	 */
	public PushState() {
		super();
	}
    

}
