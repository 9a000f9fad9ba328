/*
 * Shared static helpers for the booking tests. They reach the application, fill and clear
 * MyApplication's static zones, cities and tokens, and log in through the login screen. They also
 * tap inside lists by building rows with the adapters' own getView and pick calendar days by month
 * page and day. Finally they hand a chooser's result back and count a pull-to-refresh list's data
 * rows. loadZones must run before screens that read the zones, and reset afterwards, because the
 * statics outlive each test.
 */
package com.dortario.hktravel.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.TicketService;
import com.dortario.hktravel.backend.ZoneService;
import com.dortario.hktravel.ui.ChoiceDateActivity;
import com.dortario.hktravel.ui.LoginActivity;
import com.dortario.hktravel.ui.MeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Test helper for the booking tests: the host's part and taps inside lists the app builds. */
final class Booking {
	/**
	 * Private so the class is never instantiated; it holds only static helpers.
	 */
	private Booking() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What Splash loads for these screens: the zones and the departure cities. */
	static void loadZones() {
		MyApplication.setZones(new ZoneService(app()).get());
		MyApplication.setCities(new TicketService(app()).getCities());
	}

	/** Clears what these tests leave in MyApplication's static fields, for the tests that follow. */
	static void reset() {
		MyApplication.setZones(null);
		MyApplication.setCities(null);
		MyApplication.setWbToken(null);
		MyApplication.setLoginToken(null);
	}

	/** Signs in through the login screen with the toolbar's "me" type; returns the me screen. */
	static MeActivity login() {
		// peekNextStartedActivity does not consume the started intent, so Flow.follow can still
		// take it once the login has started the next screen.
		LoginActivity login = Flow.open(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("type", 3));
		login.findViewById(R.id.btnLogin).performClick();
		Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Flow.follow(login);
	}

	static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Taps a city in an area list (AreaAdapter rows, each with its CityAdapter grid). */
	static void tapCity(ListView areas, int area, int city) {
		// A row built with a null convertView is detached from the list, but its views carry the
		// listeners the adapters set. Clicking txtArea in the inner grid's cell therefore runs the
		// city tap.
		View row = areas.getAdapter().getView(area, null, areas);
		GridView cities = row.findViewById(R.id.vgGridCity);
		cities.getAdapter().getView(city, null, cities).findViewById(R.id.txtArea).performClick();
	}

	/** Taps a cell of a LevelAdapter grid. */
	static void tapLevel(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.txtArea).performClick();
	}

	/** Taps the day in the date screen's calendar, in the month it belongs to. */
	static void tapDay(ChoiceDateActivity screen, Calendar day) {
		CalendarPickerView calendar = screen.findViewById(R.id.calendar_view);
		Calendar now = Calendar.getInstance();
		// The page index is the month offset from now across years. For example, with now in
		// November and the day in January next year: 1*12 + 0 - 10 = 2, the third page.
		int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		CalendarCellView cell = cell((ViewGroup) calendar.getAdapter().getView(month, null, calendar), day.get(Calendar.DAY_OF_MONTH));
		cell.performClick();
	}

	/**
	 * Searches the view tree depth first. isCurrentMonth skips cells of neighbouring months, so a
	 * day 30 shown from the previous month is not matched. Returns null if no cell matches, and a
	 * match is searched twice, once to test it and once to return it.
	 */
	private static CalendarCellView cell(ViewGroup group, int dayOfMonth) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()
					&& ((CalendarCellView) v).getDayOfMonthTextView().getText().toString().equals(String.valueOf(dayOfMonth)))
				return (CalendarCellView) v;
			if (v instanceof ViewGroup && cell((ViewGroup) v, dayOfMonth) != null)
				return cell((ViewGroup) v, dayOfMonth);
		}
		return null;
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	static void back(Activity from, Activity to) {
		// Passes the chooser's own starting intent as the request, with the result code and data
		// its shadow recorded.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Keeps the current time of day; midnight() in AirSearchTest strips it where a test compares
	 * millis.
	 */
	static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	/** Rows the list's adapter holds (0 before the first page). */
	static int rows(Activity screen) {
		ListView list = list(screen);
		// Subtracts the header and footer views the list adds, so an adapter count of 12 with one
		// header and one footer gives 10 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
