/*
 * Reads and writes string and boolean values by key in the app's default SharedPreferences. Writes
 * go through commit, which stores the change before returning, so a read right after update or
 * delete sees it.
 */
package com.ralredex.textFileSpeaker.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 設定情報(デフォルトのSharedPreferences)へのアクセス
 */
public class PreferenceDao {

	private SharedPreferences sharedPreferences = null;

	public PreferenceDao(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 文字列の取得。未設定の場合は空文字を返す。
	 */
	public String select(String key) {
		return sharedPreferences.getString(key, "");
	}

	/**
	 * 真偽値の取得。未設定の場合はfalseを返す。
	 */
	public Boolean selectBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public void update(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public void delete(String key) {
		sharedPreferences.edit().remove(key).commit();
	}
}
