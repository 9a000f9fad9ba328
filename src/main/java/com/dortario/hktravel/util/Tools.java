/*
 * Static helpers for checking the network through the application context, converting dates both
 * ways and reading the screen height in pixels.
 */
package com.dortario.hktravel.util;

import android.content.Context;

import com.dortario.hktravel.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	public static boolean isNetWorkAvailable() {
		return new NetWorkBroadcastReceiver(MyApplication.getContext()).isConnected();
	}

	/**
	 * ms to "yyyy-MM-dd" in the default time zone.
	 */
	public static String formatDate(long ms) {
		// A new SimpleDateFormat is made on every call because that class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" to ms. Text whose time part does not parse (e.g. "2015-05-01 null")
	 * gives the start of its day, and text without a day gives 0.
	 */
	public static long formatDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			try {
				// parse reads only a prefix of the text, so this day-only pattern also accepts
				// text with any trailing part.
				return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
			} catch (ParseException e1) {
				return 0;
			}
		}
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
