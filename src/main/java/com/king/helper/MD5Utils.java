/*
 * Hashes the text's UTF-8 bytes with MD5 into lowercase hex, rethrowing any failure unchecked.
 */
package com.king.helper;

import java.security.MessageDigest;

/**
 * md5加密工具类
 */
public class MD5Utils {

	/** 32位小写md5 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps the byte unsigned, so -1 prints as ff and 10 prints as 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
