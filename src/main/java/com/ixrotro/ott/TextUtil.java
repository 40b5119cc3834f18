package com.ixrotro.ott;

/**
 * 评价数字的显示
 */
public class TextUtil {
	/**
	 * 按万显示，保留一位小数，例如 "123456" 和 "万" 得到 "12.3万"
	 */
	public static CharSequence rebuildInfo(String count, String unit) {
		long num = Long.parseLong(count);
		return (num / 1000) / 10.0 + unit;
	}
}
