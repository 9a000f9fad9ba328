// Stand-in for the Sina Weibo SDK (no real Weibo service behind it). Signs in the account of System property weibo.uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeWeb(final WeiboAuthListener listener) {
		String uid = System.getProperty("weibo.uid", "1000001");
		final Bundle b = new Bundle();
		b.putString("uid", uid);
		b.putString("access_token", "wb-" + uid);
		b.putString("expires_in", "86400");
		// Always completes, never cancels or fails, unlike the real web login.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(b);
			}
		});
	}
}
