/*
 * Requires implementers to supply a string through getPendKey, which the header comment ties to
 * ordering by Hanyu Pinyin.
 */
package com.evlero.acchargingpile.frame.utils.collection;

/**
 * 汉语拼音排序
 */
public interface PinyinKeySortable {
	public String getPendKey();
}
