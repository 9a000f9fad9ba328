// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
