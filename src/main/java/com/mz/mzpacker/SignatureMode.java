/*
 * Names the two APK signature schemes that ApkChannel chooses between.
 */
package com.mz.mzpacker;

public enum SignatureMode {
	/**
	 * V1签名
	 */
	V1Sign,
	/**
	 * V2签名
	 */
	V2Sign,
}
