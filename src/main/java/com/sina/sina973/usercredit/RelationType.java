package com.sina.sina973.usercredit;

public enum RelationType {
	/**
	 * Ordinals run 0 to 2 in the order declared here.
	 */
	UNATTENTIONED, ONEWAYATTENTIONED, CROSSATTENTIONED
	/**
	 * 关注关系: 
	 * 都没关注对方, 
	 * 单向关注,
	 * 互相关注
	 */
}
