/*
 * Robolectric tests of the flight booking screen, each run against a BackendServer started before
 * it and stopped after it. open() builds the AirQuery that the search form would send and passes
 * it as "arg0". It then waits until the screen's image shows the very bitmap that ImageLoader's
 * memory cache holds for the flight ad. The go button either starts WebActivity with an address
 * built from the query or starts nothing, and it finishes the screen in both cases.
 */
package com.dortario.hktravel.booking;

import static com.dortario.hktravel.booking.Booking.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.AirQuery;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.AirDetailActivity;
import com.dortario.hktravel.ui.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirDetailTest {
	/**
	 * The picture address the screen is expected to show; open() matches the displayed bitmap
	 * against the memory cache entries for it.
	 */
	private static final String FLIGHT_AD = "http://img.travel.example/ad/11.jpg";
	private BackendServer server;

	@Before
	public void start() {
		server = BackendServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the booking screen with the query the search form builds, once its picture shows. */
	private static AirDetailActivity open(String origin) {
		AirQuery query = new AirQuery();
		query.setType(2);
		query.setOrigin(origin);
		query.setDestination("MFM");
		query.setDepartureDate("2027/01/10");
		query.setReturnDate("2027/01/12");
		query.setFlightClass(3);
		query.setAdults(2);
		query.setKids(1);
		AirDetailActivity screen = Flow.open(AirDetailActivity.class, new Intent(app(), AirDetailActivity.class).putExtra("arg0", (Parcelable) query));
		ImageView picture = screen.findViewById(R.id.imgView);
		// Matching a cached bitmap for FLIGHT_AD, not just any BitmapDrawable, keeps a placeholder
		// or another picture from passing.
		assertTrue(Flow.until(() -> picture.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil
				.findCachedBitmapsForImageUri(FLIGHT_AD, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) picture.getDrawable()).getBitmap())));
		return screen;
	}

	@Test
	public void goOpensTheBookingAddressBuiltFromTheQueryUnderTheFlightAd() {
		AirDetailActivity booking = open("SHA");
		booking.findViewById(R.id.btnGo).performClick();
		Intent web = shadowOf(booking).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Each query field becomes one parameter in this order, the slashes in the dates are
		// percent-encoded as %2F, and u_id is left empty.
		assertEquals("http://app.example/travelapp/booking?type=2&origin=SHA&destination=MFM&depart_date=2027%2F01%2F10"
				+ "&return_date=2027%2F01%2F12&flight_class=3&adult=2&kids=1&u_id=", web.getStringExtra("url"));
		assertTrue(booking.isFinishing());
	}

	@Test
	public void withoutABookingAddressGoOpensNothing() {
		// With an empty origin the click starts nothing, yet the screen still finishes.
		AirDetailActivity booking = open("");
		booking.findViewById(R.id.btnGo).performClick();
		assertNull(shadowOf(booking).getNextStartedActivity());
		assertTrue(booking.isFinishing());
	}
}
