/*
 * Reads and writes a channel string in an APK file, choosing the storage format from the file's
 * signature scheme. getSignatureMode probes for a V2 signature and falls back to V1 on any
 * failure. readChannel and writeChannel each check that the file exists, run that probe, then hand
 * off to V2Channel or V1Channel. On the V1 path the fuzzy key is passed to the reader and is put
 * in front of the text before writing.
 */
package com.mz.mzpacker;

import vendor.lib.packer.PackerLog;
import vendor.lib.packer.SignatureVerifier;
import vendor.lib.packer.V1Channel;
import vendor.lib.packer.V2Channel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ApkChannel {

	public static String tag = "AcmePacker";

	public static SignatureMode getSignatureMode(File filePath) {
		boolean v2Verify = false;
		// Any exception from the probe is logged and swallowed, leaving v2Verify false, so a file
		// that cannot be checked is treated as V1 signed instead of failing here.
		try {
			PackerLog.log(tag, "v2Verify");
			v2Verify = SignatureVerifier.isV2Signed(filePath);
			PackerLog.log(tag, "v2Verify result: " + v2Verify);
		} catch (Exception e) {
			PackerLog.log(tag, "v2Verify exception");
			e.printStackTrace();
		}
		return v2Verify ? SignatureMode.V2Sign : SignatureMode.V1Sign;
	}

	/**
	 * 获取渠道号<br/>
	 * 
	 * 
	 * @param apkFile
	 *            apk文件
	 * @return 渠道号
	 * @throws IOException
	 */
	public static String readChannel(File apkFile, String fuzzyKey) throws IOException {

		PackerLog.log(tag, "fuzzyKey: " + fuzzyKey);
		if (apkFile == null)
			throw new FileNotFoundException("readChannelWithFile apk file not found, filePath is empty");
		if (!apkFile.exists())
			throw new FileNotFoundException("readChannelWithFile apk file not found, filePath: " + apkFile.getAbsolutePath());
		else if (getSignatureMode(apkFile) == SignatureMode.V2Sign) {
			PackerLog.log(tag, "readChannelByV2");
			String channel = V2Channel.read(apkFile);
			PackerLog.log(tag, "readChannelByV2 result: " + channel);
			return channel;
		} else {
			PackerLog.log(tag, "readChannelByV1");
			String channel = V1Channel.read(apkFile, fuzzyKey);
			PackerLog.log(tag, "readChannelByV1 result: " + channel);
			return channel;
		}
	}

	/**
	 * 将渠道号写入apk文件文件
	 * 
	 * @param apkFile
	 *            apk文件
	 * @param text
	 *            文件文件写入的内容
	 * @throws IOException 
	 */
	public static void writeChannel(File apkFile, String fuzzyKey, String text) throws IOException {
		PackerLog.log(tag, "text: " + text);
		if (apkFile == null)
			throw new FileNotFoundException("writeChannelWithFile apk file not found, filePath is empty");
		if (!apkFile.exists())
			throw new FileNotFoundException("writeChannelWithFile apk file not found, filePath: " + apkFile.getAbsolutePath());
		else if (getSignatureMode(apkFile) == SignatureMode.V2Sign) {
			PackerLog.log(tag, "writeChannelByV2 text: " + text);
			V2Channel.write(apkFile, text);
		} else {
			// For example, a fuzzy key "ch_" and text "42" are written as "ch_42".
			String channel = fuzzyKey + text;
			PackerLog.log(tag, "writeChannelByV1 text: " + channel);
			// The boolean result is only logged, so a false return does not reach the caller as an
			// exception.
			boolean result = V1Channel.write(apkFile, channel);
			PackerLog.log(tag, "writeChannelByV1 text: " + channel + " result: " + result);
		}
	}

}
