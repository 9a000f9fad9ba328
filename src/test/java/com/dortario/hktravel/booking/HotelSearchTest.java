/*
 * Drives the hotel search form end to end against the backend server. Before each test, zones are
 * loaded through Booking before the form is created; after it, the server stops and Booking's
 * state is reset. The first test picks a zone, a star level, a date, a day count and a room type
 * through the form's popups, grids and date screen. It then checks the HotelQuery handed on and
 * the hotel list it opens. The second test checks that a zone is required and that the chosen area
 * is marked when the zones open again.
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Hotel;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.ChoiceDateActivity;
import com.dortario.hktravel.ui.HotelActivity;
import com.dortario.hktravel.ui.HotelSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchTest {
	private BackendServer server;
	private HotelSearchActivity form;

	@Before
	public void open() {
		server = BackendServer.start();
		// Zones are loaded before the form is created, because its zone popup is expected to list
		// them when tapped.
		Booking.loadZones();
		form = Flow.open(HotelSearchActivity.class, new Intent(app(), HotelSearchActivity.class));
	}

	@After
	public void stop() {
		server.stop();
		// Reset runs after the server stops so choices and loaded zones don't carry into the next
		// test.
		Booking.reset();
	}

	@Test
	public void queryOpensTheHotelsOfTheChosenZoneAndStars() {
		form.findViewById(R.id.txtZone).performClick();
		// City 0, area 1: the label checked next and the zone id "12" in the query below both come
		// from this pick.
		Booking.tapCity(Booking.popup().getContentView().findViewById(R.id.lvList), 0, 1);
		assertEquals("九龙", ((TextView) form.findViewById(R.id.txtZone)).getText().toString());
		form.findViewById(R.id.txtStar).performClick();
		PopupWindow stars = Booking.popup();
		// The star popup doesn't apply a tap on its own; only the confirm button closes it and
		// writes the label, which is why both are checked after the click.
		Booking.tapLevel(stars.getContentView().findViewById(R.id.vgGrid), 4);
		stars.getContentView().findViewById(R.id.btnConfirm).performClick();
		assertFalse(stars.isShowing());
		assertEquals("四星", ((TextView) form.findViewById(R.id.txtStar)).getText().toString());

		form.findViewById(R.id.txtDate).performClick();
		// Flow.follow turns the intent the form just started into a live ChoiceDateActivity, so
		// its calendar can be tapped.
		ChoiceDateActivity dates = Flow.follow(form);
		Calendar day = Booking.daysFromToday(0);
		Booking.tapDay(dates, day);
		// Booking.back hands the chosen day back to the form; with an offset of 0 days, the label
		// must show the form's text for the current day rather than a date.
		Booking.back(dates, form);
		assertEquals("今天", ((TextView) form.findViewById(R.id.txtDate)).getText().toString());

		GridView days = form.findViewById(R.id.gvDays);
		// Each grid keeps a single chosen Category: picking position 2 of the days and position 1
		// of the room types must clear the mark on position 0.
		days.performItemClick(null, 2, 2);
		GridView roomTypes = form.findViewById(R.id.gvRoomType);
		Booking.tapLevel(roomTypes, 1);
		assertTrue(((Category) days.getAdapter().getItem(2)).isChoice());
		assertFalse(((Category) days.getAdapter().getItem(0)).isChoice());
		assertTrue(((Category) roomTypes.getAdapter().getItem(1)).isChoice());
		assertFalse(((Category) roomTypes.getAdapter().getItem(0)).isChoice());

		form.findViewById(R.id.btnQueryHotel).performClick();
		// peek rather than get leaves the intent queued, so Flow.follow below can still open the
		// hotel list from it.
		HotelQuery query = shadowOf(form).peekNextStartedActivity().getParcelableExtra("arg0");
		assertEquals("12", query.getZoneId());
		assertEquals("4", query.getStarts());
		HotelActivity hotels = Flow.follow(form);
		Flow.until(() -> Booking.rows(hotels) > 0);
		// The chosen zone and star level are expected to match exactly one hotel, read at position
		// 1 as the first row.
		assertEquals(1, Booking.rows(hotels));
		assertEquals("美丽华酒店", ((Hotel) Booking.list(hotels).getItemAtPosition(1)).getH_name());
	}

	@Test
	public void aZoneIsRequiredAndTheChosenOneIsMarkedWhenTheZonesOpenAgain() {
		// With no zone chosen, the query button must only show the toast and start nothing.
		form.findViewById(R.id.btnQueryHotel).performClick();
		assertTrue(ShadowToast.showedToast("请选择入住地区"));
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.txtZone).performClick();
		// Picking an area closes the popup by itself, unlike the star popup, which needs its
		// confirm button.
		Booking.tapCity(Booking.popup().getContentView().findViewById(R.id.lvList), 1, 2);
		assertFalse(Booking.popup().isShowing());
		form.findViewById(R.id.txtZone).performClick();
		ListView areas = Booking.popup().getContentView().findViewById(R.id.lvList);
		// The popup is rebuilt on reopening, so the mark on area 2 of city 1, and its absence on
		// area 0, show the choice is kept between openings.
		Zone macau = (Zone) areas.getAdapter().getItem(1);
		assertTrue(macau.getZone_list().get(2).isChoice());
		assertFalse(macau.getZone_list().get(0).isChoice());
	}
}
