/*
 * Stores and restores tokens as plain preference values. On write the Weibo token is split into
 * uid, token, expiry and refresh token, and on read it is rebuilt from the same keys. The login
 * token is a single string stored beside them.
 */
package com.dortario.hktravel.wb;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token and the app login token in the "wb_token" preferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "wb_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_LOGIN_TOKEN = "login_token";

	/**
	 * A null token (a failed parse) is ignored.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (token == null) {
			return;
		}
		// commit writes synchronously, so a read right after this call sees the new values.
		getPref(context).edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.putString(KEY_REFRESH_TOKEN, token.getRefreshToken()).commit();
	}

	/**
	 * Never null: with nothing stored, getToken() is "".
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = getPref(context);
		// Every read builds a new token object, so a caller can change it without touching
		// storage.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		// The expiry defaults to 0 when nothing is stored.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		return token;
	}

	public static void writeAppLoginToken(Context context, String loginToken) {
		getPref(context).edit().putString(KEY_LOGIN_TOKEN, loginToken).commit();
	}

	/**
	 * Returns "" when nothing is stored.
	 */
	public static String readAppLoginToken(Context context) {
		return getPref(context).getString(KEY_LOGIN_TOKEN, "");
	}

	/**
	 * Removes both tokens.
	 */
	public static void clear(Context context) {
		// clear empties the whole file, every key in it.
		getPref(context).edit().clear().commit();
	}

	private static SharedPreferences getPref(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
