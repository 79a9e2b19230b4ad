/*
 * Holds the app's saved settings as public fields and copies them to and from a SharedPreferences
 * store under fixed keys. persistLoad fills the fields, callers change them directly, and
 * persistSave writes them back in one commit. clear removes the same keys from the store. Splash
 * screen data, login state, account ids and names, a first-run flag, the news refresh time and a
 * push flag are kept this way. Of the sixteen stored values, thirteen are strings, two are longs
 * and one is an int.
 */
package com.melrerex.xiaoshengchu.define;

import android.content.SharedPreferences;

public class AppSettings {
	
	/**
	 * 要保存的设置项
	 */
	private final static String KEY_SPLASH_PATH = "splash_path";
	/**
	 * Each key names one preferences entry. Renaming a key makes existing installs lose the stored
	 * value, because load then falls back to its default.
	 */
	private final static String KEY_SPLASH_VERSION = "splash_version";
	private final static String KEY_SPLASH_EXPIRED = "splash_expired";
	private final static String KEY_ACCESS_TOKEN = "access_token";
	private final static String KEY_EXPIRES_IN = "expires_in";
	private final static String KEY_LOGIN = "login";
	private final static String KEY_FORMHASH = "formhash";
	private final static String KEY_UID = "uid";
	private final static String KEY_USERNAME = "username";
	private final static String KEY_SIAN_UID = "sina_uid";
	private final static String KEY_SIAN_USERNAME = "sina_username";
	private final static String KEY_APPFIRSTRUN = "appfirstrun";
	private final static String KEY_EMAIL = "email";
	private final static String KEY_NEWSUPDATETIME = "newsUpdateTime";
	private final static String KEY_TOKEN = "token";
	private final static String KEY_PUSHL = "push";

	/**
	 * splash图片路径
	 */
	public String splashPath;
	/**
	 * 启动页配置版本
	 */
	public int splashVersion;
	/**
	 * 启动页图片过期时间
	 */
	public long splashExpired;
	/**
	 * On load these text fields default to an empty string when their key is absent; appfirstrun
	 * and push have their own defaults.
	 */
	public String access_token;
	public String expires_in;
	public String login;
	public String formhash;
	public String uid;
	public String username;
	public String sina_uid;
	public String sina_username;
	/**
	 * Kept as text, not a boolean. Load gives "true" when the key is absent, so a fresh install
	 * reads as a first run until another value is set and saved.
	 */
	public String appfirstrun;
	public String email;
	/**
	 * Kept as a long; load gives 0 when the key is absent.
	 */
	public long newsUpdateTime;
	public String token;
	/**
	 * Kept as text; load gives "1" when the key is absent.
	 */
	public String push;
	public String magazine_updatetime;
	public int yunce_engine_code;
	
	

	/**
	 * Overwrites every stored field from the preferences and uses the defaults passed below for
	 * missing keys. Calling it on an empty store therefore gives a known starting state rather
	 * than keeping old field values.
	 */
	public void persistLoad(SharedPreferences preferences) {

		splashPath = preferences.getString(KEY_SPLASH_PATH, "");
		// -1 marks the splash version and expiry as not set when their keys are absent.
		splashVersion = preferences.getInt(KEY_SPLASH_VERSION, -1);
		splashExpired = preferences.getLong(KEY_SPLASH_EXPIRED, -1);

		access_token = preferences.getString(KEY_ACCESS_TOKEN, "");
		expires_in = preferences.getString(KEY_EXPIRES_IN, "");
		login = preferences.getString(KEY_LOGIN, "");
		formhash = preferences.getString(KEY_FORMHASH, "");
		uid = preferences.getString(KEY_UID, "");
		username = preferences.getString(KEY_USERNAME, "");
		sina_uid = preferences.getString(KEY_SIAN_UID, "");
		sina_username = preferences.getString(KEY_SIAN_USERNAME, "");
		appfirstrun = preferences.getString(KEY_APPFIRSTRUN, "true");
		email = preferences.getString(KEY_EMAIL, "");
		newsUpdateTime = preferences.getLong(KEY_NEWSUPDATETIME, 0);
		token = preferences.getString(KEY_TOKEN, "");
		push = preferences.getString(KEY_PUSHL, "1");
	}

	/**
	 * Writes every field that persistLoad reads, then commit() saves synchronously and blocks the
	 * calling thread. Calling it before persistLoad stores whatever the fields hold, such as zero
	 * for the numbers.
	 */
	public void persistSave(SharedPreferences preferences) {

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(KEY_SPLASH_PATH, splashPath);
		editor.putInt(KEY_SPLASH_VERSION, splashVersion);
		editor.putLong(KEY_SPLASH_EXPIRED, splashExpired);

		editor.putString(KEY_ACCESS_TOKEN, access_token);
		editor.putString(KEY_EXPIRES_IN, expires_in);

		editor.putString(KEY_LOGIN, login);
		editor.putString(KEY_FORMHASH, formhash);
		editor.putString(KEY_UID, uid);
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_SIAN_UID, sina_uid);
		editor.putString(KEY_SIAN_USERNAME, sina_username);
		editor.putString(KEY_APPFIRSTRUN, appfirstrun);
		editor.putString(KEY_EMAIL, email);
		editor.putLong(KEY_NEWSUPDATETIME, newsUpdateTime);
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_PUSHL, push);
		editor.commit();
	}

	/**
	 * Removes every key this class writes and commits, but leaves the in-memory fields unchanged.
	 * A later persistSave on the same object would write the old values back, so call persistLoad
	 * afterwards to get the defaults.
	 */
	public void clear(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(KEY_SPLASH_PATH);
		editor.remove(KEY_SPLASH_VERSION);
		editor.remove(KEY_SPLASH_EXPIRED);

		editor.remove(KEY_ACCESS_TOKEN);
		editor.remove(KEY_EXPIRES_IN);

		editor.remove(KEY_LOGIN);
		editor.remove(KEY_FORMHASH);
		editor.remove(KEY_UID);
		editor.remove(KEY_USERNAME);
		editor.remove(KEY_SIAN_UID);
		editor.remove(KEY_SIAN_USERNAME);
		editor.remove(KEY_APPFIRSTRUN);

		editor.remove(KEY_EMAIL);
		editor.remove(KEY_NEWSUPDATETIME);
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_PUSHL);

		editor.commit();
	}

	

}
