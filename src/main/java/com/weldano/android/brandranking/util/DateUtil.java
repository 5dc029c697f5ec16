/*
 * Parses date strings into epoch milliseconds, returning 0 for input that does not match the
 * pattern.
 */
package com.weldano.android.brandranking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按 pattern 解析 date，返回毫秒数；解析不了返回 0。
	 */
	public static long formatDateToMilliseconds(String pattern, String date) {
		try {
			// A new formatter on each call avoids sharing SimpleDateFormat across threads. It uses
			// the default locale and time zone.
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
