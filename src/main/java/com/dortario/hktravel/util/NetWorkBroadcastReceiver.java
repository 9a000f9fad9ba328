/*
 * Asks ConnectivityManager for the active network, through the Context given at construction.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network.
 */
public class NetWorkBroadcastReceiver {

	private Context context;

	public NetWorkBroadcastReceiver(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null; a network that is still connecting counts as
		// not connected.
		return info != null && info.isConnected();
	}
}
