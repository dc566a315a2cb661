package com.sina.sina973.usergift;

import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 为SpannableStringBuilder实现序列化接口
 */
public class SerializableSpannableStringBuilder extends SpannableStringBuilder implements Serializable {
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2646522727107463373L;

	// The superclass is not serializable, so its text is written here; spans are not kept.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		append((String) in.readObject());
	}

   
}
