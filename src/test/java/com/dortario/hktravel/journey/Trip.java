/*
 * Shared helpers for the journey tests. They clear static login state, open Main, tap the home
 * grids, log in, read list rows and pick today's date in a calendar. Every screen change goes
 * through Flow.open or Flow.follow, so each helper that moves on expects the previous screen to
 * have just started the next one. rows returns only the children that layout has produced.
 */
package com.dortario.hktravel.journey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.ui.Main;
import com.squareup.timessquare.CalendarCellView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the home screen, its menus, login as the app does it, and the rows of lists. */
final class Trip {
	private Trip() {
	}

	/** Forgets the login that the application's static fields keep from an earlier test. */
	static void loggedOut() {
		MyApplication.setWbToken(null);
		MyApplication.setLoginToken(null);
	}

	static Main home() {
		// Opens Main directly, skipping the splash.
		return Flow.open(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class));
	}

	/** Taps a cell of a home grid (gvNav or gvToolbar) and opens what it starts. */
	static <T extends Activity> T tap(Main main, int grid, int position) {
		AdapterView<?> gv = main.findViewById(grid);
		// Passes a null view, and the position doubles as the item id.
		gv.performItemClick(null, position, position);
		return Flow.follow(main);
	}

	/** Logs in from the toolbar's journey entry: the login screen, the Weibo stand-in, then my journey. */
	static <T extends Activity> T loginToJourney(Main main) {
		Activity login = tap(main, R.id.gvToolbar, 2);
		login.findViewById(R.id.btnLogin).performClick();
		// Waits, because the login screen starts the next activity only after an asynchronous
		// step.
		Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Flow.follow(login);
	}

	/** The rows a list shows, laid out. */
	static List<View> rows(AbsListView list) {
		// An exact 720 by 4000 pixel size gives the lists room to create their rows. Rows that
		// would fall beyond 4000 pixels are not created and are missing from the result.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(list.getChildAt(i));
		}
		return out;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks today in the date screen that the add screen opened, and hands the result back. */
	static void pickToday(Activity add) {
		// The add screen must have just started the date screen.
		Activity dates = Flow.follow(add);
		// Searches depth-first for the first cell flagged as today, getting null when there is
		// none.
		CalendarCellView today = find(dates.findViewById(R.id.calendar_view));
		today.performClick();
		// Hands the date screen's result code and intent to the add screen as its activity result,
		// with the date screen's own intent as the request.
		shadowOf(add).receiveResult(dates.getIntent(), shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
	}

	private static CalendarCellView find(View v) {
		if (v instanceof CalendarCellView && ((CalendarCellView) v).isToday()) {
			return (CalendarCellView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = find(((ViewGroup) v).getChildAt(i));
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}
}
