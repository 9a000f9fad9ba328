// Stand-in for the Sina Weibo SDK (no real Weibo service behind it). No Weibo app is installed here, so nothing is sent to one; requests handed over are kept in sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboShareSDK {
	public static final List<SendMultiMessageToWeiboRequest> sent = Collections.synchronizedList(new ArrayList<SendMultiMessageToWeiboRequest>());

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() { return true; }
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) { return false; }
			// Returns false even though the request is kept, and no response ever follows.
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) { sent.add(request); return false; }
			// This overload keeps nothing in sent and reports failure.
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) { return false; }
			public boolean isWeiboAppInstalled() { return false; }
			public boolean isWeiboAppSupportAPI() { return false; }
		};
	}
}
