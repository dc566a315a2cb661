/*
 * Distinguishes the two gift categories, hot and normal.
 */
package com.sina.sina973.usergift;

public enum UGType {

	/**
	 * 热门礼包
	 */
	HOT,
	/**
	 * 普通礼包
	 */
	NORMAL;

}
