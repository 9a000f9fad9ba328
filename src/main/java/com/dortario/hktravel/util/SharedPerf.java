/*
 * Records and reads back the time an ad was last shown, as epoch milliseconds in the application's
 * preferences file.
 */
package com.dortario.hktravel.util;

import android.content.SharedPreferences;

import com.dortario.hktravel.MyApplication;

import java.util.Date;

public class SharedPerf {
	private final static String FILENAME = "SharedPerf.xml"; 
	private final static String AD_SHOW_TIME = "adShowTime";

	/**
	 * Stores the current time, so each call overwrites the previous value.
	 */
	public static void saveAdShowTime() {
		long value = new Date().getTime();
		SharedPreferences sp = MyApplication.getContext()
				.getSharedPreferences(FILENAME, 0);
		sp.edit().putLong(AD_SHOW_TIME, value).commit();
	}

	/**
	 * Returns 0 if no time has been saved yet.
	 */
	public static long getAdShowTime() {
		return MyApplication.getContext()
				.getSharedPreferences(FILENAME, 0)
				.getLong(AD_SHOW_TIME, 0);
	}

}
