/*
 * Reads and writes string settings in one private SharedPreferences file through a lazily created
 * singleton.
 */
package com.evlero.acchargingpile.frame.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlero.acchargingpile.frame.app.AppGlobal;

/**
 * 应用的本地配置（SharedPreferences）
 */
public class PreferenceMGR {
	private static final String PREFERENCE_NAME = "acchargingpile";
	/**
	 * volatile makes the double-checked locking in Instance hand every thread a fully built
	 * object.
	 */
	private static volatile PreferenceMGR instance;// 单例

	private PreferenceMGR() {
	}

	public static PreferenceMGR Instance() {
		if (instance == null) {
			synchronized (PreferenceMGR.class) {
				if (instance == null) {
					instance = new PreferenceMGR();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		// Fetched on each call; the application object from AppGlobal is used so no activity
		// context is held.
		return AppGlobal.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 null
	 */
	public String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		getPreferences().edit().putString(key, value).commit();
	}

	public void removeData(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
