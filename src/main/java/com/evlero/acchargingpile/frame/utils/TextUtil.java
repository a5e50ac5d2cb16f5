/*
 * Null-or-empty tests for strings and lists, and a dp-to-pixel conversion.
 */
package com.evlero.acchargingpile.frame.utils;

import android.content.Context;

import java.util.List;

public class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
