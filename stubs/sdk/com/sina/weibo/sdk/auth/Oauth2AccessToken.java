// Stand-in for the Sina Weibo SDK (no real Weibo service behind it).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid, token, refreshToken;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null)
			return null;
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = values.getString("uid");
		t.token = values.getString("access_token");
		t.refreshToken = values.getString("refresh_token");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn))
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getRefreshToken() { return refreshToken; }
	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
	public long getExpiresTime() { return expiresTime; }
	public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
