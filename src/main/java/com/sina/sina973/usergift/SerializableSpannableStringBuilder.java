package com.sina.sina973.usergift;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

/**
 * 为SpannableStringBuilder实现序列化接口
 */
public class SerializableSpannableStringBuilder extends SpannableStringBuilder implements Serializable {
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2646522727107463373L;

   
}
