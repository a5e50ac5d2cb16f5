/*
 * Converts ciphertext bytes to Base64 text without line breaks and back, rejecting text with
 * characters outside the Base64 alphabet.
 */
package com.evlero.acchargingpile.frame.tools;

/**
 * Base64 编解码（AES 密文的文本形式）
 */
public class Base64 {

	public static String encode(byte[] data, int offset, int len) {
		return android.util.Base64.encodeToString(data, offset, len, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str, int offset, int len) {
		// 含 Base64 以外字符的文本不是密文（android.util.Base64 会把这些字符跳过）
		if (!str.matches("[A-Za-z0-9+/=\\s]*")) {
			throw new IllegalArgumentException("bad base-64");
		}
		// Only ASCII passes the check above, so one char is one byte and offset and len count
		// characters of str.
		return android.util.Base64.decode(str.getBytes(), offset, len, android.util.Base64.DEFAULT);
	}
}
