/*
 * Exercises the order lists reached from the me screen, against the backend server, with Booking
 * reset after each test. orders taps a row of MeActivity, follows the activity it starts, checks
 * its class and waits until the first page has rows. cell reads one text view from a freshly bound
 * row. The tests cover the contents of each kind of order, full pages that must survive pull-ups,
 * a reload issued while the first load is held back on ThreadBusiness's handler, and a token the
 * backend refuses.
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.ThreadBusiness;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.AirOrderActivity;
import com.dortario.hktravel.ui.HotelOrderActivity;
import com.dortario.hktravel.ui.MeActivity;
import com.dortario.hktravel.ui.TicketsOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	private BackendServer server;

	@Before
	public void start() {
		server = BackendServer.start();
	}

	@After
	public void stop() {
		server.stop();
		Booking.reset();
	}

	/** Taps an order row of the me screen and opens the list it starts, once its first page shows. */
	private static Activity orders(MeActivity me, int rowId, Class<?> type) {
		me.findViewById(rowId).performClick();
		Activity list = Flow.follow(me);
		// The packages row opens TicketsOrderActivity too, so the class check alone can't tell
		// those two lists apart; the rows asserted afterwards do.
		assertEquals(type, list.getClass());
		Flow.until(() -> Booking.rows(list) > 0);
		return list;
	}

	/** The texts of a row, by view id. */
	private static String cell(Activity list, int row, int id) {
		ListView rows = Booking.list(list);
		// row + 1 skips adapter position 0, so row 0 is the first order; getView binds a new row
		// each call, so the text comes from the adapter's data.
		return ((TextView) rows.getAdapter().getView(row + 1, null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void theMeScreenOpensTheUsersOrdersOfEachKind() {
		MeActivity me = Booking.login();
		Activity flights = orders(me, R.id.layout_me_orders_air, AirOrderActivity.class);
		assertEquals(2, Booking.rows(flights));
		assertEquals("PEK-HKG", cell(flights, 0, R.id.txtTitle));
		assertEquals("已出票", cell(flights, 0, R.id.txtStatus));
		// A flight order is expected to leave its end date empty, while hotel and ticket orders
		// fill a date.
		assertEquals("", cell(flights, 0, R.id.txtEndDate));
		assertEquals("F202510010001", cell(flights, 0, R.id.txtNo));
		assertEquals("2", cell(flights, 0, R.id.txtAdultNum));
		assertEquals("1", cell(flights, 0, R.id.txtChildrenNum));
		// A pull-up on a two-order list must show the last-page toast and add no rows.
		Flow.pullUp(flights, R.id.pullRefreshListView);
		assertTrue(ShadowToast.showedToast(flights.getString(R.string.common_last_page)));
		assertEquals(2, Booking.rows(flights));

		Activity hotels = orders(me, R.id.layout_me_orders_hotel, HotelOrderActivity.class);
		assertEquals(2, Booking.rows(hotels));
		assertEquals("香港半岛酒店", cell(hotels, 0, R.id.txtTitle));
		assertEquals("豪华客房", cell(hotels, 0, R.id.txtType));
		assertEquals("2025-10-04", cell(hotels, 0, R.id.txtEndDate));

		Activity tickets = orders(me, R.id.layout_me_orders_ticket, TicketsOrderActivity.class);
		assertEquals(2, Booking.rows(tickets));
		assertEquals("2", cell(tickets, 0, R.id.txtNum));
		assertEquals("2025-10-02", cell(tickets, 0, R.id.txtDate));

		// The same screen class as the ticket row, but it must load a separate list of a single
		// package order.
		Activity packages = orders(me, R.id.layPackagesTickets, TicketsOrderActivity.class);
		assertEquals(1, Booking.rows(packages));
		assertEquals("门票＋乐园酒店一晚", cell(packages, 0, R.id.txtTitle));
	}

	@Test
	public void aFullLastPageOfOrdersStaysShownAndAPullUpWithoutANetworkEnds() {
		// Each kind is set to repeat before login, so the first page of every list already holds
		// ten orders.
		server.repeat("orders", "F202510010001", 8);
		server.repeat("orders", "H202510010003", 8);
		server.repeat("orders", "T202510020005", 8);
		MeActivity me = Booking.login();
		keepsAFullLastPage(orders(me, R.id.layout_me_orders_air, AirOrderActivity.class));
		keepsAFullLastPage(orders(me, R.id.layout_me_orders_hotel, HotelOrderActivity.class));
		keepsAFullLastPage(orders(me, R.id.layout_me_orders_ticket, TicketsOrderActivity.class));
	}

	/** Ten rows that stay through the pull-ups of Flow.keepsAFullLastPage. */
	private static void keepsAFullLastPage(Activity orders) {
		assertEquals(10, Booking.rows(orders));
		Flow.keepsAFullLastPage(orders);
		assertEquals(10, Booking.rows(orders));
	}

	@Test
	public void aReloadWhileTheFirstPageIsOnItsWayReplacesTheRows() throws Exception {
		Booking.login();
		// The posted task blocks ThreadBusiness's handler until the latch opens, so the screen's
		// first load and the reloadData call queue behind it. The finally opens the latch even if
		// opening the screen throws, which would otherwise leave the handler blocked.
		CountDownLatch hold = new CountDownLatch(1);
		ThreadBusiness.getInstance().getHandler().post(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		HotelOrderActivity hotels;
		try {
			hotels = Flow.open(HotelOrderActivity.class, new Intent(app(), HotelOrderActivity.class));
			hotels.reloadData();
		} finally {
			hold.countDown();
		}
		// The extra 300 ms lets a late second answer arrive; a count of 2 rather than 4 shows the
		// reload replaced the first page instead of appending to it.
		Flow.until(() -> Booking.rows(hotels) > 0);
		Flow.pass(300);
		assertEquals(2, Booking.rows(hotels));
	}

	@Test
	public void aTokenTheBackendRefusesShowsTheEmptyTip() {
		// The token is set directly, without Booking.login, so the backend is expected to refuse
		// the request and the screen must fall back to its empty tip.
		MyApplication.setLoginToken("expired");
		Activity tickets = Flow.open(TicketsOrderActivity.class, new Intent(app(), TicketsOrderActivity.class).putExtra("type", "3"));
		// A fixed wait replaces Flow.until, because no rows are expected to appear for it to wait
		// on.
		Flow.pass(500);
		assertEquals(0, Booking.rows(tickets));
		assertEquals(View.GONE, Booking.list(tickets).getVisibility());
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.layEmpty).getVisibility());
	}
}
