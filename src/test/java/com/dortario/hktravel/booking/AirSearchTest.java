/*
 * Robolectric tests of the flight search form. Before each test a BackendServer starts,
 * Booking.loadZones fills MyApplication with zones and cities, and the form opens. After each test
 * the server stops and Booking.reset clears those statics. pickCity and pickDate open a chooser,
 * tap inside it and hand its result back with Booking.back, because the result is not returned on
 * its own. The query button checks the choices in order and then starts AirDetailActivity with an
 * AirQuery in "arg0".
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.AirQuery;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.AirDetailActivity;
import com.dortario.hktravel.ui.AirSearchActivity;
import com.dortario.hktravel.ui.ChoiceCityActivity;
import com.dortario.hktravel.ui.ChoiceDateActivity;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AirSearchTest {
	private BackendServer server;
	/**
	 * Opened again for every test, so no choice carries over from one test to the next.
	 */
	private AirSearchActivity form;

	@Before
	public void open() {
		server = BackendServer.start();
		Booking.loadZones();
		form = Flow.open(AirSearchActivity.class, new Intent(app(), AirSearchActivity.class));
	}

	@After
	public void stop() {
		server.stop();
		Booking.reset();
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/**
	 * area and city are positions in the area list and in that area's city grid; the chooser is
	 * returned so a test can inspect it.
	 */
	private ChoiceCityActivity pickCity(int area, int city) {
		form.findViewById(R.id.txtDepartureCity).performClick();
		ChoiceCityActivity screen = Flow.follow(form);
		Booking.tapCity(screen.findViewById(R.id.lvList), area, city);
		Booking.back(screen, form);
		return screen;
	}

	private ChoiceDateActivity pickDate(int viewId, Calendar day) {
		form.findViewById(viewId).performClick();
		ChoiceDateActivity screen = Flow.follow(form);
		Booking.tapDay(screen, day);
		Booking.back(screen, form);
		return screen;
	}

	/**
	 * Works on a clone so the caller's calendar keeps its time, and it gives the local-midnight
	 * millis that the date screen returns.
	 */
	private static long midnight(Calendar day) {
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void aReturnQueryOpensBookingWithEveryChoice() {
		// Switching to a return trip shows the return date row.
		form.findViewById(R.id.txtBackAndForth).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_air_search_return_date).getVisibility());
		// Area 1, city 0 is the city whose code appears below as SHA.
		pickCity(1, 0);
		assertEquals("上海", text(R.id.txtDepartureCity));
		Calendar out = Booking.daysFromToday(10), back = Booking.daysFromToday(12);
		pickDate(R.id.txtDepartureDate, out);
		pickDate(R.id.txtReturnDate, back);
		// From the result below, position 1 of the destination grid gives MFM and position 2 of
		// the class grid gives class 3. Adults are position plus one (1 gives 2), and kids equal
		// the position (2 gives 2).
		Booking.tapLevel(form.findViewById(R.id.gvDestination), 1);
		Booking.tapLevel(form.findViewById(R.id.gvRangeOfType), 2);
		((GridView) form.findViewById(R.id.gvAdult)).performItemClick(null, 1, 1);
		((GridView) form.findViewById(R.id.gvChildren)).performItemClick(null, 2, 2);

		form.findViewById(R.id.btnQuery).performClick();
		Intent booking = shadowOf(form).getNextStartedActivity();
		assertEquals(AirDetailActivity.class.getName(), booking.getComponent().getClassName());
		AirQuery query = booking.getParcelableExtra("arg0");
		SimpleDateFormat ticketDate = new SimpleDateFormat("yyyy/MM/dd");
		assertEquals(2, query.getType());
		assertEquals("SHA", query.getOrigin());
		assertEquals("MFM", query.getDestination());
		assertEquals(ticketDate.format(out.getTime()), query.getDepartureDate());
		assertEquals(ticketDate.format(back.getTime()), query.getReturnDate());
		assertEquals(3, query.getFlightClass());
		assertEquals(2, query.getAdults());
		assertEquals(2, query.getKids());
	}

	@Test
	public void missingChoicesShowTheirTipsAndOneWayDropsTheReturnDate() {
		// The checks run in order: city, then departure date, then return date. Each missing
		// choice shows its own toast and starts nothing.
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
		pickCity(0, 0);
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		pickDate(R.id.txtDepartureDate, Booking.daysFromToday(3));
		// Switching to a return trip after the departure date is chosen makes the return date
		// required.
		form.findViewById(R.id.txtBackAndForth).performClick();
		form.findViewById(R.id.btnQuery).performClick();
		assertEquals("请选择返程日期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		pickDate(R.id.txtReturnDate, Booking.daysFromToday(5));

		// Back to one way, the return row hides and the query sends type 1 with an empty return
		// date, even though a date was picked. The defaults are 1 adult and 0 kids.
		form.findViewById(R.id.txtOneWay).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.layout_air_search_return_date).getVisibility());
		form.findViewById(R.id.btnQuery).performClick();
		AirQuery query = shadowOf(form).getNextStartedActivity().getParcelableExtra("arg0");
		assertEquals(1, query.getType());
		assertEquals("PEK", query.getOrigin());
		assertEquals("", query.getReturnDate());
		assertEquals(1, query.getAdults());
		assertEquals(0, query.getKids());
	}

	@Test
	public void theCityScreenListsTheAreasAndMarksTheChosenCityWhenItOpensAgain() {
		ChoiceCityActivity first = pickCity(2, 1);
		ListView areas = first.findViewById(R.id.lvList);
		// There are three areas, and area 2, city 1 is the city shown below.
		assertEquals(3, areas.getAdapter().getCount());
		assertEquals("重庆", text(R.id.txtDepartureCity));

		form.findViewById(R.id.txtDepartureCity).performClick();
		ChoiceCityActivity again = Flow.follow(form);
		// The reopened chooser gets the current city as a Serializable Zone in "arg1" and marks it
		// with isChoice in its area's zone_list.
		assertEquals("重庆", ((Zone) again.getIntent().getSerializableExtra("arg1")).getName());
		Zone southwest = (Zone) ((ListView) again.findViewById(R.id.lvList)).getAdapter().getItem(2);
		assertTrue(southwest.getZone_list().get(1).isChoice());
		assertFalse(southwest.getZone_list().get(0).isChoice());
		// Tapping another city finishes the chooser at once, with that Zone (code CTU) as the
		// result in "arg1".
		Booking.tapCity(again.findViewById(R.id.lvList), 2, 0);
		assertTrue(again.isFinishing());
		assertEquals("CTU", ((Zone) shadowOf(again).getResultIntent().getSerializableExtra("arg1")).getCode());
	}

	@Test
	public void theDateScreenRunsAYearFromTodayAndReturnsLabelAndMidnight() {
		form.findViewById(R.id.txtDepartureDate).performClick();
		ChoiceDateActivity dates = Flow.follow(form);
		CalendarPickerView calendar = dates.findViewById(R.id.calendar_view);
		// Thirteen month pages: the current month plus the twelve after it.
		assertEquals(13, calendar.getAdapter().getCount());
		assertEquals(midnight(Calendar.getInstance()), calendar.getSelectedDate().getTime());
		Calendar day = Booking.daysFromToday(40);
		Booking.tapDay(dates, day);
		assertEquals(midnight(day), shadowOf(dates).getResultIntent().getLongExtra("arg1", 0));
		// The label adds one to the month because Calendar.MONTH is zero-based. The weekday
		// character is taken at DAY_OF_WEEK minus one, so Sunday (1) takes index 0 and Monday (2)
		// takes index 1.
		assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日  星期"
				+ "天一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1), shadowOf(dates).getResultIntent().getStringExtra("arg0"));
		Booking.back(dates, form);

		form.findViewById(R.id.txtDepartureDate).performClick();
		ChoiceDateActivity again = Flow.follow(form);
		assertEquals(midnight(day), ((CalendarPickerView) again.findViewById(R.id.calendar_view)).getSelectedDate().getTime());
		// Picking today returns a word of its own instead of the month-and-day label.
		Booking.tapDay(again, Calendar.getInstance());
		assertEquals("今天", shadowOf(again).getResultIntent().getStringExtra("arg0"));
	}

	@Test
	public void aReturnDateBeforeTheDepartureIsNotTaken() {
		Calendar out = Booking.daysFromToday(10);
		pickDate(R.id.txtDepartureDate, out);
		form.findViewById(R.id.txtReturnDate).performClick();
		ChoiceDateActivity dates = Flow.follow(form);
		// The return chooser gets the departure's midnight as "arg0", the earliest day it accepts.
		assertEquals(midnight(out), dates.getIntent().getLongExtra("arg0", 0));
		// A day before the departure leaves the chooser open, while the departure day itself is
		// accepted and returned as its midnight.
		Booking.tapDay(dates, Booking.daysFromToday(9));
		assertFalse(dates.isFinishing());
		Booking.tapDay(dates, out);
		assertTrue(dates.isFinishing());
		assertEquals(midnight(out), shadowOf(dates).getResultIntent().getLongExtra("arg1", 0));
	}
}
