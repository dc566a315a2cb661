package com.sina.sina973.usercredit;

/**
 * UNKNOWN is declared first, so its ordinal is 0.
 */
public enum DonateType {
	UNKNOWN, 
	ALBUM, //相册
	COLLECTION //收藏集
}
