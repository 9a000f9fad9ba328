// Stand-in for the Sina Weibo SDK (no real Weibo service behind it). Posted statuses (and uploaded pictures) are kept in memory.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/**
	 * The real SDK sends statuses to Weibo's servers; this stub only keeps them in memory.
	 */
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Bitmap> pictures = Collections.synchronizedList(new ArrayList<Bitmap>());
	private Oauth2AccessToken token;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		pictures.add(bitmap);
		post(content, listener);
	}

	public String uploadUrlTextSync(String status, String imageUrl, String picId, String lat, String lon) {
		if (token == null || TextUtils.isEmpty(token.getToken()))
			throw new WeiboException("invalid token");
		statuses.add(status);
		// Returns a made-up id from the list size instead of the server's JSON reply.
		return "{\"id\":" + statuses.size() + "}";
	}

	private void post(final String content, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String ret;
				try {
					ret = uploadUrlTextSync(content, null, null, null, null);
				} catch (WeiboException e) {
					listener.onWeiboException(e);
					return;
				}
				listener.onComplete(ret);
			}
		});
	}
}
