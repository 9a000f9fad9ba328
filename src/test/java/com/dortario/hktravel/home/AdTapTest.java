/*
 * Checks where taps on home screen ads lead, and that WebActivity loads what it is given. Each
 * test resets MyApplication's statics and starts the backend server; Home.openMain prepares the
 * ads the way Splash would and opens Main. The first test taps the focus, op-grid, float and
 * bottom ads. Inline ads must open the detail screen of their type with the ad's id; outer ads
 * must open WebActivity with a URL. The second test opens WebActivity from the menu and from a
 * bottom ad and checks the title and the loaded URL.
 */
package com.dortario.hktravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AdFragmentAdapter;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad taps on the home screen, and the web screen they and the menu open. */
@RunWith(RobolectricTestRunner.class)
public class AdTapTest {
	/**
	 * The URLs that the backend's outer ads and the menu's web entry are expected to carry.
	 */
	private static final String CHOICE = "http://app.example/travelapp/choice";
	private static final String BOOKING = "http://app.example/travelapp/booking";
	private BackendServer server;

	@Before
	public void setUp() {
		Home.reset();
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void inlineAdsOpenTheDetailScreenOfTheirTypeAndOuterAdsTheWebScreen() {
		Main main = Home.openMain();
		GridView ops = main.findViewById(R.id.gvOp);
		LinearLayout bottom = main.findViewById(R.id.layout_main_bottom_ad);
		// The op grid and the bottom bar fill in asynchronously after Main opens, so the taps wait
		// for two and one children.
		assertTrue(Flow.until(() -> ops.getChildCount() == 2 && bottom.getChildCount() == 1));

		ViewPager pager = main.findViewById(R.id.pager);
		AdFragmentAdapter focus = (AdFragmentAdapter) pager.getAdapter();
		// Home.opened takes the next started intent off the queue, so each tap is checked before
		// the next one.
		tap(focus.getItem(1).getView());
		assertEquals("403", Home.opened(main, "FestivalEventDetailsActivity").getStringExtra("id"));
		tap(ops.getChildAt(0));
		assertEquals("401", Home.opened(main, "FeaturesEventDetailsActivity").getStringExtra("id"));
		tap(ops.getChildAt(1));
		assertEquals(CHOICE, Home.opened(main, "WebActivity").getStringExtra("url"));
		tap(main.findViewById(R.id.layout_float_ad));
		assertEquals(CHOICE, Home.opened(main, "WebActivity").getStringExtra("url"));
		tap(bottom.getChildAt(0));
		assertEquals(BOOKING, Home.opened(main, "WebActivity").getStringExtra("url"));

		// The first focus ad is tapped last and followed into a live SpotDetailsActivity, whose
		// title must then load from the backend for id "102".
		tap(focus.getItem(0).getView());
		SpotDetailsActivity spot = Flow.follow(main);
		assertEquals("102", spot.getIntent().getStringExtra("id"));
		assertTrue(Flow.until(() -> "香港海洋公园".equals(((TextView) spot.findViewById(R.id.title)).getText().toString())));
	}

	@Test
	public void webScreenLoadsTheUrlItIsGivenAndShowsItsTitle() {
		// The menu entry at position 5 is the web one, matching the table in HomeTest, and opens
		// WebActivity with a title.
		Main main = Home.openMain();
		((GridView) main.findViewById(R.id.gvNav)).performItemClick(null, 5, 5);
		WebActivity choice = Flow.follow(main);
		assertEquals("精选", ((TextView) choice.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(CHOICE, shadowOf((android.webkit.WebView) choice.findViewById(R.id.webView)).getLastLoadedUrl());

		LinearLayout bottom = main.findViewById(R.id.layout_main_bottom_ad);
		assertTrue(Flow.until(() -> bottom.getChildCount() == 1));
		tap(bottom.getChildAt(0));
		WebActivity ad = Flow.follow(main);
		// A web screen opened from an ad gets an empty title, unlike the one the menu opens.
		assertEquals("", ((TextView) ad.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(BOOKING, shadowOf((android.webkit.WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());
		ad.findViewById(R.id.btnBack).performClick();
		assertTrue(ad.isFinishing());
	}

	/**
	 * The tap goes to the img child, not the ad view itself; performClick returns false when no
	 * click listener is set, so the assert fails on an image that has no tap handler.
	 */
	private static void tap(View ad) {
		assertTrue(ad.findViewById(R.id.img).performClick());
	}
}
