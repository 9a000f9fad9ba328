/*
 * Drives the hotel list screen against a backend server started fresh for each test and stopped
 * after it. The private open helper builds the HotelQuery the search form would pass. It starts
 * HotelActivity with that query under the extra "arg0" and waits until rows arrive or the list is
 * hidden, so it can return for a filled zone and for an empty one. The first test checks the rows,
 * the detail tap, the add-to-journey tap and the search button; the second checks a zone with no
 * hotels.
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.HotelActivity;
import com.dortario.hktravel.ui.HotelDetailsActivity;
import com.dortario.hktravel.ui.HotelSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelListTest {
	private BackendServer server;

	@Before
	public void start() {
		server = BackendServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the list the way the search form does, for a zone and a star level. */
	private static HotelActivity open(String zoneId, String stars) {
		HotelQuery query = new HotelQuery();
		query.setZoneId(zoneId);
		query.setStarts(stars);
		HotelActivity hotels = Flow.open(HotelActivity.class, new Intent(app(), HotelActivity.class).putExtra("arg0", (Parcelable) query));
		// Waiting on either condition lets open return for a zone with no hotels, where the list
		// is hidden instead of filled; waiting on rows alone would not be met there.
		Flow.until(() -> Booking.rows(hotels) > 0 || Booking.list(hotels).getVisibility() != View.VISIBLE);
		return hotels;
	}

	@Test
	public void rowsOpenDetailsAndAddToJourneyAndAFullLastPageStaysShownUntilItsTip() {
		// This is set before the screen opens, so the first request already sees the repeated
		// entries, and the checks below expect a full page of ten rows.
		server.repeat("hotel", "301", 6);
		HotelActivity hotels = open("1", "");
		ListView list = Booking.list(hotels);
		assertEquals(10, Booking.rows(hotels));
		// Position 1 is read as the first hotel, as getItemAtPosition(1) is in HotelSearchTest; a
		// new row is bound from the adapter's data rather than read from the screen.
		assertEquals("香港半岛酒店", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());

		// The count is checked before and after, so the pull-ups inside Flow.keepsAFullLastPage
		// must leave the full last page of ten in place rather than clearing or growing it.
		Flow.keepsAFullLastPage(hotels);
		assertEquals(10, Booking.rows(hotels));

		// The detail intent is read from the activity's shadow; the add button below is read from
		// the application's shadow instead.
		list.performItemClick(null, 2, 2);
		Intent details = shadowOf(hotels).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("302", details.getStringExtra("id"));

		list.getAdapter().getView(3, null, list).findViewById(R.id.btnAdd).performClick();
		// Reading from the application's shadow means the add button is expected to start
		// Add2JourneyActivity through the application context, not through the activity.
		Intent add = shadowOf(app()).getNextStartedActivity();
		assertEquals(Add2JourneyActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("303", add.getStringExtra("id"));
		assertEquals(7, add.getIntExtra("type", 0));

		// The search button must both start the search form and finish the list, so one tap leaves
		// a single search screen rather than stacking screens.
		hotels.findViewById(R.id.btnSearch).performClick();
		assertEquals(HotelSearchActivity.class.getName(), shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hotels.isFinishing());
	}

	@Test
	public void aZoneWithoutHotelsShowsTheEmptyTip() {
		// Zone "13" is expected to have no hotels, so open returns through its hidden-list
		// condition, the empty tip shows instead, and no screen may be started.
		HotelActivity hotels = open("13", "");
		assertEquals(View.GONE, Booking.list(hotels).getVisibility());
		assertEquals(View.VISIBLE, hotels.findViewById(R.id.layEmpty).getVisibility());
		assertNull(shadowOf(hotels).getNextStartedActivity());
	}
}
