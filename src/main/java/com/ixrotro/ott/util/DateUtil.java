/*
 * Parses yyyy-MM-dd text into a Date and formats a Date's year, month and day as zero-padded ASCII
 * digits, so month three comes out as 03. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.ixrotro.ott.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期字符串为 年-月-日
 */
public class DateUtil {

	public static Date strFormat(String str) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str);
	}

	public static String getYear(Date date) {
		return new SimpleDateFormat("yyyy", Locale.US).format(date);
	}

	public static String getMonth(Date date) {
		return new SimpleDateFormat("MM", Locale.US).format(date);
	}

	public static String getDay(Date date) {
		return new SimpleDateFormat("dd", Locale.US).format(date);
	}
}
