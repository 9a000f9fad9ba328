/*
 * Gives the place tests their shared ways in. `home` builds Main, going through Splash first when
 * MyApplication has no zones yet, and `menu` taps a home-grid entry and returns the screen it
 * starts through `Flow.follow`. The list helpers read rows through the wrapped adapter, so the
 * pull-to-refresh header never shifts positions. The popup helpers read the newest PopupWindow
 * Robolectric recorded, so each call must come right after the click that shows that popup.
 */
package com.dortario.hktravel.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.Splash;

import org.robolectric.RuntimeEnvironment;

/** Test helper: opens the home screen (through Splash while the basic data is not loaded), its menu entries and the filter popups. */
final class Places {
	private Places() {
	}

	static Main home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		// Splash is opened only when no zones are loaded. Main is then opened with the very intent
		// Splash starts, so it gets whatever extras Splash put on it.
		if (MyApplication.getZones() == null) {
			Splash splash = Flow.open(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class));
			// `peekNextStartedActivity` leaves the intent queued, so the `getNextStartedActivity`
			// below still takes it.
			Flow.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
			intent = shadowOf(splash).getNextStartedActivity();
		}
		return Flow.open(Main.class, intent);
	}

	/** Taps the home menu's entry at that position and opens what it starts. */
	static <T extends Activity> T menu(int position) {
		Main main = home();
		GridView nav = main.findViewById(R.id.gvNav);
		// The same position is passed as both adapter position and row id. The clicked view is
		// whatever child the grid holds at that index.
		nav.performItemClick(nav.getChildAt(position), position, position);
		return Flow.follow(main);
	}

	/** The list's own rows, without the pull-to-refresh header. */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		// A list without an adapter counts as zero rows, so row-count conditions can be checked
		// before the first load has set one.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	static View row(ListView list, int i) {
		// Builds a new row view from the adapter instead of reading an on-screen child, so it
		// works whether or not the list has been laid out.
		return adapter(list).getView(i, null, list);
	}

	static String rowTitle(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.title)).getText().toString();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The city cell as the zone popup shows it: area row, then the city in its grid. */
	static TextView city(int area, int city) {
		ListView areas = latestPopup().getContentView().findViewById(R.id.lvList);
		// Each area row carries its own city grid, so the area row is built first and the city
		// cell is then taken from that row's grid.
		GridView grid = areas.getAdapter().getView(area, null, areas).findViewById(R.id.vgGridCity);
		return (TextView) grid.getAdapter().getView(city, null, grid);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
