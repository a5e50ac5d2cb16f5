/*
 * Tests whether a string is an 11-digit mobile number starting with 1.
 */
package com.evlero.acchargingpile.frame.utils;

import java.util.regex.Pattern;

public class RegexpUtil {
	/**
	 * Example: "13912345678" matches; "12912345678" fails on the second digit and a 10-digit
	 * string fails on length.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 11 位手机号码
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
