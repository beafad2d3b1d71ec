/*
 * Keeps one process-wide wrapper around the default SharedPreferences, reached through
 * getInstance. initialize must run before any read, write or delete, since those use settings
 * directly. writeSetting picks the typed putter from the runtime class of the value and commits
 * synchronously. A value of any other type, such as a Double or null, stores nothing, though the
 * commit still runs. The public static fields are key names for these calls.
 */
package com.elmelor.dyy.friend.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingManager {

	private SharedPreferences settings = null;

	public static String IS_SAVE_PASS ="is_save_pass";
	public static String USERNAME = "user_name";
	public static String USERNAME1 = "user_name1";
	public static String PASSWORD = "password";
	public static String HASH = "hash";
	public static String SAVE_NAME = "is_save_name";
	/**
	 * Same key string as IS_SAVE_PASS, so both constants address one stored entry.
	 */
	public static String SAVE_PASSWORD = "is_save_pass";
	public static String SAVE_MD5_PASSWORD = "is_save_md5_pass";
	public static String Login_string = "Login_string";
	public static String TOKEN = "token";
	public static String USER_ID = "user_id";
	public static String INIT_DATA = "initdata";

	private static SettingManager instance;

	public static SettingManager getInstance() {
		if (null == instance) {
			// Created lazily on first call; the instance has no preferences until initialize is
			// called on it.
			instance = new SettingManager();
		}
		return instance;
	}

	public boolean isInitialized() {
		return null != settings;
	}

	public void initialize(Context appContext) {

		settings = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	// 写参数
	public void writeSetting(String valueName, Object valueData) {
		// 获取编辑器
		SharedPreferences.Editor editor = settings.edit();
		// 存入数据
		if (valueData instanceof Boolean)
			editor.putBoolean(valueName, (Boolean) valueData);
		else if (valueData instanceof Integer)
			editor.putInt(valueName, (Integer) valueData);
		else if (valueData instanceof Float)
			editor.putFloat(valueName, (Float) valueData);
		else if (valueData instanceof Long)
			editor.putLong(valueName, (Long) valueData);
		else if (valueData instanceof String)
			editor.putString(valueName, (String) valueData);

		// 提交
		editor.commit();
	}
	
	public void deleteSetting(String valueName){
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		editor.remove(valueName);
		editor.commit();
	}

	// 读参数
	public Object readSetting(String valueName, Object returnValue,
			Object defaultValue) {
		// 获取 type 的值
		if (returnValue instanceof Boolean)
			returnValue = settings.getBoolean(valueName,
					(Boolean) defaultValue);
		else if (returnValue instanceof Integer)
			returnValue = settings.getInt(valueName, (Integer) defaultValue);
		else if (returnValue instanceof Float)
			returnValue = settings.getFloat(valueName,
					(Float) defaultValue);
		else if (returnValue instanceof Long)
			returnValue = settings.getLong(valueName, (Long) defaultValue);
		else if (returnValue instanceof String)
			returnValue = settings.getString(valueName, (String) defaultValue);

		// The runtime type of returnValue, not its value, chooses the getter, and defaultValue is
		// cast to that type. So readSetting(TOKEN, "", null) yields the stored token or null,
		// while a Boolean, Integer, Float or Long read needs a non-null default of that same type.
		// Any other returnValue type comes back unchanged.
		return returnValue;
	}
}
