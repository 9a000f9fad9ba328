/*
 * Shows toast tips, launches WebActivity, and fills a TextView with the distance to the last known
 * location through GeoHelper.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.ui.WebActivity;

public class UIHelper {

	public static void showTip(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens url in WebActivity from the application context, so callers need no Activity.
	 */
	public static void openInlineBrowser(String title, String url) {
		Context ctx = MyApplication.getContext();
		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Starting an Activity from a non-Activity context such as the application requires this
		// flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Shows the distance from the last location fix, "N km" from 1000 m on (truncated) and "N m"
	 * below. Hidden without a fix or when lat or lng is 0.
	 */
	public static void showDistance(TextView view, double lat, double lng) {
		SimpleLocation loc = LocationManager.getLoc();
		// A coordinate of exactly 0 is treated as unknown.
		if (loc == null || lat == 0 || lng == 0) {
			view.setVisibility(View.GONE);
			return;
		}
		// The latitudes come first, then the longitudes, in the order caclDistance takes them.
		double d = GeoHelper.caclDistance(loc.getLat(), lat, loc.getLng(), lng);
		// E.g. 1500.7 m shows "1 km" and 999.9 m shows "999 m"; the int casts truncate.
		view.setText(d >= 1000 ? (int) (d / 1000) + " km" : (int) d + " m");
		view.setVisibility(View.VISIBLE);
	}
}
