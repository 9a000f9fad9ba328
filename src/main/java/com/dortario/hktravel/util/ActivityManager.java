/*
 * Keeps two static registries of activities, a list and a map keyed by a caller-chosen string, so
 * that a group can be finished in one call. clearList and clearMap finish every registered
 * activity and then empty their registry. The remove methods finish one activity and drop it.
 * Entries hold the activities until they are cleared or removed.
 */
package com.dortario.hktravel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActivityManager ActivityManager
 * 
 */
public class ActivityManager {
	/**
	 * 待清除的activity
	 */
	private static List<Activity> mListActivity = new ArrayList<Activity>();
	private static Map<String, Activity> mMapActivity = new HashMap<String, Activity>();

	public static void clearList() {
		if (mListActivity != null && mListActivity.size() > 0) {
			for (Activity act : mListActivity) {
				act.finish();
			}
		}
		mListActivity.clear();
	}
	
	public static void addActivityToList(Activity activity) {
		mListActivity.add(activity);
	}
	
	public static void removeActivityFromList(Activity activity) {
		activity.finish();
		mListActivity.remove(activity);
	}

	public static void clearMap() {
		if (mMapActivity != null && mMapActivity.size() > 0) {
			String key = null;
			// Keys are copied to an array before the loop. A key put twice keeps only its last
			// activity, so the earlier one is not finished here.
			Object[] keys = mMapActivity.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				key = (String) keys[i];
				Activity act = mMapActivity.get(key);
				act.finish();
			}
		}
		mMapActivity.clear();
	}
	
	public static void addActivityToMap(String key, Activity activity) {
		mMapActivity.put(key, activity);
	}
	
	/**
	 * Finishes the activity even if it was never registered. values().remove drops only the first
	 * entry that holds it.
	 */
	public static void removeActivityFromMap(Activity activity) {
		activity.finish();
		// the map is keyed by name, so remove the entry holding this activity
		mMapActivity.values().remove(activity);
	}

}
