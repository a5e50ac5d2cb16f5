/*
 * Orders PinyinKeySortable items by turning each getPendKey() into a key string and comparing
 * those keys.
 */
package com.evlero.acchargingpile.frame.utils.collection;

import com.evlero.acchargingpile.frame.utils.string.StringUtils;

import java.util.Comparator;

/**
 * 按 getPendKey() 的汉语拼音排序，非汉字按小写字母比较
 */
public class LanguageComparator_CN_Object<T extends PinyinKeySortable> implements Comparator<T> {

	@Override
	public int compare(T lhs, T rhs) {
		// Keys are compared with String.compareTo, code unit by code unit, so a shorter key that
		// prefixes a longer one sorts first.
		return toPinyin(lhs.getPendKey()).compareTo(toPinyin(rhs.getPendKey()));
	}

	private String toPinyin(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			String pinyin = StringUtils.pinyin(str.charAt(i));
			// A char with no result from StringUtils.pinyin is kept lower-cased, so "B" and "b"
			// produce the same key.
			sb.append(pinyin != null ? pinyin : String.valueOf(Character.toLowerCase(str.charAt(i))));
		}
		return sb.toString();
	}
}
