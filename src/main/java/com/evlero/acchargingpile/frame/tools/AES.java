/*
 * String encryption helpers: Encrypt runs AES in CBC mode with PKCS5 padding, using the static key
 * and initialisation vector, and turns the ciphertext into text with Base64. Decrypt decodes with
 * Base64 and reverses the cipher. Both return null when the key is null or not 16 characters long.
 */
package com.evlero.acchargingpile.frame.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static String sKey = "YOUR_AES_KEY_16B"; // key 必须是长度为16的字符串密钥
	private static String cPriKey = "YOUR_AES_IV_16B_"; // 用于加解密的初始密码

	public static String Encrypt(String sSrc) throws Exception {
		String result = null;

		if (sKey == null) {
			System.out.print("Key id null");

			return null;
		}
		// 判断Key是否为16位
		if (sKey.length() != 16) {
			System.out.print("Key's length is not 16");

			return null;
		}
		// A 16-character key gives a 128-bit AES key when each character encodes to one byte. The
		// IV taken from cPriKey must likewise be 16 bytes, or cipher.init throws.
		byte[] raw = sKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
		IvParameterSpec iv = new IvParameterSpec(cPriKey.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		// Padding rounds the plaintext up to the next multiple of 16 bytes; for example, 20 input
		// bytes become 32 bytes of ciphertext. Exceptions from the cipher propagate to the caller.
		byte[] encrypted = cipher.doFinal(sSrc.getBytes());

		result = Base64.encode(encrypted, 0, encrypted.length);

		return result;

	}

	/**
	 * Unlike Encrypt, every exception thrown while decoding or decrypting is caught, printed and
	 * turned into a null return, so callers must test for null.
	 */
	public static String Decrypt(String sSrc) throws Exception {
		try {
			String result = null;
			byte[] original = null;
			if (sKey == null) {
				System.out.print("Key id null");
				return null;
			}
			// 判断Key是否为16位
			if (sKey.length() != 16) {
				System.out.print("Key's length is not 16");
				return null;
			}
			byte[] raw = sKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(cPriKey.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted1 = Base64
					.decode(sSrc, 0, sSrc.getBytes().length);

			try {
				original = cipher.doFinal(encrypted1);
				result = new String(original);
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}
			return result;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}

	}
}
