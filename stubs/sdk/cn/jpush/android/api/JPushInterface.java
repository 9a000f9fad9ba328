// Stand-in for the JPush SDK: records what it is given, sends no push.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static boolean debugMode;
	public static Context initContext;
	public static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initContext = context;
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		// Always reports code 0; the real SDK asks its server and can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
