/*
 * Robolectric tests of the hotel details screen, each run against a BackendServer started before
 * it and stopped after it. open() treats a non-empty title as the sign that the details have
 * loaded. started() clicks a view, takes the next started intent and checks its target class. The
 * first test reaches a hotel from a hotel list and checks every section, the intent and extras
 * each control starts, the call dialog and a like that persists. The second test checks that the
 * picture pager survives a recreate.
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.CommentActivity;
import com.dortario.hktravel.ui.HotelActivity;
import com.dortario.hktravel.ui.HotelDetailsActivity;
import com.dortario.hktravel.ui.MoreCommentActivity;
import com.dortario.hktravel.ui.MoreNearActivity;
import com.dortario.hktravel.ui.MoreWbActivity;
import com.dortario.hktravel.ui.PoiMapActivity;
import com.dortario.hktravel.ui.WebActivity;
import com.dortario.hktravel.wb.Share2WbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailsTest {
	private BackendServer server;

	@Before
	public void start() {
		server = BackendServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(HotelDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static HotelDetailsActivity open(Intent intent) {
		HotelDetailsActivity screen = Flow.open(HotelDetailsActivity.class, intent);
		Flow.until(() -> text(screen, R.id.title).length() > 0);
		return screen;
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees only the activity its own
	 * click started.
	 */
	private static Intent started(HotelDetailsActivity screen, int viewId, Class<?> type) {
		screen.findViewById(viewId).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aHotelFromTheListShowsItsSectionsAndEachControlOpensItsScreen() {
		HotelQuery query = new HotelQuery();
		query.setZoneId("12");
		HotelActivity list = Flow.open(HotelActivity.class, new Intent(app(), HotelActivity.class).putExtra("arg0", (Parcelable) query));
		Flow.until(() -> Booking.rows(list) > 0);
		Booking.list(list).performItemClick(null, 1, 1);
		HotelDetailsActivity hotel = open(shadowOf(list).getNextStartedActivity());

		assertEquals("香港半岛酒店", text(hotel, R.id.title));
		// A delta of 0 demands exactly five stars.
		assertEquals(5f, ((RatingBar) hotel.findViewById(R.id.stars)).getRating(), 0f);
		assertEquals("210人喜欢", text(hotel, R.id.likes));
		assertEquals(3, ((ViewPager) hotel.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(1, ((ListView) hotel.findViewById(R.id.lvComments)).getAdapter().getCount());
		assertEquals(1, ((ListView) hotel.findViewById(R.id.lvWbs)).getAdapter().getCount());
		assertEquals(View.GONE, hotel.findViewById(R.id.layout_hotel_details_wb2).getVisibility());
		assertEquals(6, ((android.widget.GridView) hotel.findViewById(R.id.gvNear)).getAdapter().getCount());

		ListView rooms = hotel.findViewById(R.id.lvTickets);
		assertEquals(2, rooms.getAdapter().getCount());
		// Row 1 of the room list opens WebActivity with the booking address in "url".
		rooms.performItemClick(null, 1, 1);
		Intent web = shadowOf(hotel).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/travelapp/booking", web.getStringExtra("url"));

		hotel.findViewById(R.id.layout_hotel_details_phone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog starts the call, and Flow.pass(50) lets it run before the intent's
		// tel: data is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.pass(50);
		assertEquals("tel:+852 2920 2888", shadowOf(hotel).getNextStartedActivity().getData().toString());

		assertEquals("香港半岛酒店", ((NearPoi) started(hotel, R.id.layout_hotel_details_loc, PoiMapActivity.class).getParcelableExtra("id")).getName());
		Intent comment = started(hotel, R.id.layComment, CommentActivity.class);
		// Some screens get the type as an int extra and others as a String, so each assertion
		// reads it with the matching getter.
		assertEquals(4, comment.getIntExtra("type", 0));
		assertEquals("301", comment.getStringExtra("id"));
		assertEquals(7, started(hotel, R.id.layShare, Share2WbActivity.class).getIntExtra("type", 0));
		assertEquals(7, started(hotel, R.id.btnAdd, Add2JourneyActivity.class).getIntExtra("type", 0));
		assertEquals("4", started(hotel, R.id.layout_more_comments, MoreCommentActivity.class).getStringExtra("type"));
		assertEquals("1", started(hotel, R.id.layout_more_wbs, MoreWbActivity.class).getStringExtra("arg0"));
		assertEquals("2", started(hotel, R.id.layout_more_wbs2, MoreWbActivity.class).getStringExtra("arg0"));
		assertEquals("4", started(hotel, R.id.layout_more_hotel, MoreNearActivity.class).getStringExtra("type"));
		assertEquals("3", started(hotel, R.id.layout_more_food, MoreNearActivity.class).getStringExtra("type"));

		// After the like is acknowledged, reopening with the same intent shows it as liked. The
		// count rises from 210 to 211 and the like row is no longer clickable.
		hotel.findViewById(R.id.layLike).performClick();
		Flow.until(() -> text(hotel, R.id.txtLike).equals(hotel.getString(R.string.liked)));
		assertEquals(hotel.getString(R.string.liked), text(hotel, R.id.txtLike));
		HotelDetailsActivity again = open(hotel.getIntent());
		assertEquals(hotel.getString(R.string.liked), text(again, R.id.txtLike));
		assertEquals("211人喜欢", text(again, R.id.likes));
		assertTrue(!again.findViewById(R.id.layLike).isClickable());
	}

	/** A rotation rebuilds the screen with the picture pages the system restores. */
	@Test
	public void picturesStayShownWhenTheScreenIsRecreated() {
		// setup() runs the activity through create, start, resume and visible; the wait then needs
		// two pages in the pager.
		ActivityController<HotelDetailsActivity> controller = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent(app(), HotelDetailsActivity.class).putExtra("id", "301")).setup();
		ViewPager pager = controller.get().findViewById(R.id.pager);
		assertTrue(Flow.until(() -> pager.getChildCount() == 2));
		// recreate() destroys the activity and builds a new one with its saved state, so
		// controller.get() below returns the new instance; Flow.pass(300) lets it settle.
		controller.recreate();
		Flow.pass(300);
		HotelDetailsActivity hotel = controller.get();
		assertTrue(Flow.until(() -> text(hotel, R.id.title).equals("香港半岛酒店")));
		assertEquals(2, ((ViewPager) hotel.findViewById(R.id.pager)).getChildCount());
	}
}
