/*
 * Exercises the event list screen reached from the home nav grid, cell 3 for features and cell 4
 * for festivals, against a BackendServer with the login cleared. The tests read row titles from
 * the laid-out pull-to-refresh list, start the details and add screens, pick categories from a
 * popup grid, and check paging and the empty view. fromSplash goes through the splash before Main,
 * so that the app's start-up work has run before the lists open. The opening-ad test and the
 * category test start that way.
 */
package com.dortario.hktravel.journey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.EventActivity;
import com.dortario.hktravel.ui.FeaturesEventDetailsActivity;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.Splash;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
	private BackendServer server;

	@Before
	public void start() {
		server = BackendServer.start();
		Trip.loggedOut();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void featuresListFromTheHomeMenuOpensDetailsAndAddsWithTypeThree() {
		EventActivity events = Trip.tap(Trip.home(), R.id.gvNav, 3);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		Flow.until(() -> titles(list).size() > 0);
		assertEquals("活动", ((TextView) events.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(List.of("港岛经典一日游", "澳门美食两日游"), titles(list));

		// Position 2 is the second event, 402; position 0 holds no event.
		list.performItemClick(null, 2, 2);
		Intent details = shadowOf(events).getNextStartedActivity();
		assertEquals(FeaturesEventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("402", details.getStringExtra("id"));

		row(list, 0).findViewById(R.id.btnAdd).performClick();
		// The add button's start is recorded on the application, not on the activity, so it is
		// read from the application's shadow.
		Intent add = shadowOf(events.getApplication()).getNextStartedActivity();
		assertEquals(Add2JourneyActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("401", add.getStringExtra("id"));
		assertEquals(3, add.getIntExtra("type", 0));
	}

	@Test
	public void theFirstListScreenShowsTheSplashAdAndTheNextOneWithinHalfAnHourNone() {
		Main main = fromSplash();
		EventActivity features = Trip.tap(main, R.id.gvNav, 3);
		assertEquals(View.VISIBLE, features.findViewById(R.id.fullscreen_content).getVisibility());
		EventActivity festivals = Trip.tap(main, R.id.gvNav, 4);
		// The first list screen opened after the splash shows the ad, and the second one hides it.
		assertEquals(View.GONE, festivals.findViewById(R.id.fullscreen_content).getVisibility());
	}

	@Test
	public void festivalListFiltersByCategoryFromPageOneKeepsAFullLastPageAndStopsThere() {
		EventActivity events = Trip.tap(fromSplash(), R.id.gvNav, 4);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		Flow.until(() -> titles(list).size() > 0);
		assertEquals("节庆活动", ((TextView) events.findViewById(R.id.lblTitle)).getText().toString());
		assertEquals(3, titles(list).size());
		// Adds eight copies of event 404. The category chosen below then returns its two festival
		// events plus these eight, ten rows, exactly one full page.
		server.repeat("events", "404", 8);

		events.findViewById(R.id.layEvent).performClick();
		PopupWindow popup = shadowOf(events.getApplication()).getLatestPopupWindow();
		AdapterView<?> cats = popup.getContentView().findViewById(R.id.vgGrid);
		assertEquals("全部行程", name(cats, 0));
		// Grid position 0 is the all-categories entry; position 3 is the category that has events.
		cats.performItemClick(null, 3, 3);
		Flow.until(() -> titles(list).size() == 10);
		assertEquals(List.of("香港美酒佳肴巡礼", "澳门国际烟花比赛汇演"), titles(list).subList(0, 2));
		assertEquals("节庆盛事", ((TextView) events.findViewById(R.id.txtEvent)).getText().toString());

		row(list, 0).findViewById(R.id.btnAdd).performClick();
		assertEquals(5, shadowOf(events.getApplication()).getNextStartedActivity().getIntExtra("type", 0));
		list.performItemClick(null, 1, 1);
		assertEquals(FestivalEventDetailsActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());

		Flow.pass(3000); // the opening ad's timed message, which also ends a refresh, has come
		// A page of exactly ten rows does not show that it is the last one, so a further load must
		// still leave those ten rows shown.
		Flow.keepsAFullLastPage(events);
		assertEquals(10, titles(list).size());

		events.findViewById(R.id.layEvent).performClick();
		// Category 2 returns nothing, so the list is hidden and the empty layout is shown.
		cats.performItemClick(null, 2, 2);
		Flow.until(() -> events.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, events.findViewById(R.id.pullRefreshListView).getVisibility());
	}

	/**
	 * Opens Splash with an empty intent, waits for it to start its next activity and follows to
	 * that, which is Main.
	 */
	private static Main fromSplash() {
		Splash splash = Flow.open(Splash.class, new Intent());
		Flow.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return Flow.follow(splash);
	}

	private static String name(AdapterView<?> grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtName)).getText().toString();
	}

	/**
	 * Keeps only the children that have a title view, so index i counts event rows and skips any
	 * other child of the list.
	 */
	private static View row(ListView list, int i) {
		List<View> rows = new ArrayList<>();
		for (View v : Trip.rows(list)) {
			if (v.findViewById(R.id.title) != null) {
				rows.add(v);
			}
		}
		return rows.get(i);
	}

	/**
	 * Filters the same way as row: only children with a title view count, in list order.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (View v : Trip.rows(list)) {
			if (v.findViewById(R.id.title) != null) {
				out.add(Trip.text(v, R.id.title));
			}
		}
		return out;
	}
}
