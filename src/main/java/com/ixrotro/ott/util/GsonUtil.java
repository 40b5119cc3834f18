/*
 * Reads an input stream fully into memory in 1 KB chunks and decodes it as UTF-8. The stream is
 * closed even if a read fails, and a null stream gives null.
 */
package com.ixrotro.ott.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取接口返回的json
 */
public class GsonUtil {

	/**
	 * 把输入流读成UTF-8字符串，输入流为null时返回null
	 */
	public static String getStringByInputStream(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}
