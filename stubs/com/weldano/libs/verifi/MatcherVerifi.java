// Working replacement of the maker's MatcherVerifi (com.weldano.libs), written from the app's
// calls: input checks answering 1 (match) or -1 (no match).
package com.weldano.libs.verifi;

import java.util.regex.Pattern;

public class MatcherVerifi {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/** 1 for an 11-digit mainland mobile number (1[3-9]xxxxxxxxx), else -1. */
	public static int isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches() ? 1 : -1;
	}

	/** 1 when the text holds a Chinese character, else -1. */
	public static int checkChinese(String str) {
		return str != null && CHINESE.matcher(str).find() ? 1 : -1;
	}
}
