package com.ixrotro.ott.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Security {

	/**
	 * 字符串UTF-8编码后的MD5，32位小写十六进制
	 */
	public static String md5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
