/*
 * Covers Main, the home screen: its ads and menus, and the focus-ad pager that turns while Main is
 * resumed and stops on pause. It also checks that rotation restores the focus ads and that
 * destroying Main stops its timer threads. Further tests cover the hidden float ad when none
 * applies, the screen each menu and toolbar entry opens, and the login guard. The last checks the
 * no-network dialog that leads to Wi-Fi settings. Each test resets MyApplication through
 * Home.reset and starts a backend server, stopped afterwards.
 */
package com.dortario.hktravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.widget.ToolButtonWrapper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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
	public void homeShowsItsAdsAndMenusAndTurnsTheFocusAdsWhileInFront() {
		ActivityController<Main> controller = Home.startMain();
		Main main = controller.get();
		ViewPager pager = main.findViewById(R.id.pager);
		GridView ops = main.findViewById(R.id.gvOp);
		LinearLayout bottom = main.findViewById(R.id.layout_main_bottom_ad);
		// The op-grid adapter and the bottom ad arrive asynchronously, so the counts are read only
		// after both exist.
		assertTrue(Flow.until(() -> ops.getAdapter() != null && bottom.getChildCount() > 0));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ops.getAdapter().getCount());
		assertEquals(1, bottom.getChildCount());
		// A float ad applies to home here, so both the float ad and its viewEmpty spacer show; the
		// test without float ads expects both gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_float_ad).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.viewEmpty).getVisibility());
		assertEquals(6, ((GridView) main.findViewById(R.id.gvNav)).getAdapter().getCount());
		GridView toolbar = main.findViewById(R.id.gvToolbar);
		assertEquals("我的", ((ToolButtonWrapper) toolbar.getAdapter().getItem(3)).getLabel());

		// The pager must advance by itself while Main is resumed.
		int shown = pager.getCurrentItem();
		assertTrue(Flow.until(() -> pager.getCurrentItem() != shown));
		// After pause, the current item is sampled and must stay the same through 3500 ms of
		// passed time, so the turning stops with the screen.
		controller.pause();
		int paused = pager.getCurrentItem();
		Flow.pass(3500);
		assertEquals(paused, pager.getCurrentItem());
	}

	/** A rotation rebuilds home with the focus ads the system restores; a closed home leaves no ad timer running. */
	@Test
	public void focusAdsComeBackAfterARotationAndClosingHomeStopsItsAdTimer() {
		// The timer threads alive before Main opens form the baseline; after destroy the live set
		// must again fall within it, so no timer Main started outlives it.
		Set<Thread> timers = Flow.timers();
		ActivityController<Main> controller = Home.startMain();
		assertTrue(Flow.until(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getChildCount() == 2));
		// recreate runs the save and restore path, and the pager must come back with both focus
		// ads.
		controller.recreate();
		Flow.pass(300);
		Main main = controller.get();
		ViewPager pager = main.findViewById(R.id.pager);
		assertTrue(Flow.until(() -> pager.getChildCount() == 2));
		Set<String> opened = new HashSet<>();
		// The ids are collected into a set, so the test doesn't depend on the order of the
		// children after a restore.
		for (int i = 0; i < 2; i++) {
			assertTrue(pager.getChildAt(i).findViewById(R.id.img).performClick());
			opened.add(shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		}
		assertEquals(new HashSet<>(Arrays.asList("102", "403")), opened);

		controller.pause().stop().destroy();
		assertTrue(Flow.until(() -> timers.containsAll(Flow.timers())));
	}


	@Test
	public void withoutAHomeFloatAdTheFloatAdAndItsSpacerAreHidden() {
		// Already null after Home.reset; Main is opened directly rather than through
		// Home.openMain, which would set float ads again.
		MyApplication.setFloatAds(null);
		Main main = Flow.open(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class));
		assertEquals(View.GONE, main.findViewById(R.id.layout_float_ad).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.viewEmpty).getVisibility());
	}

	@Test
	public void eachMenuAndToolbarEntryOpensItsScreenWithMainsExtrasAndLoginGuardsJourneyAndMe() {
		Main main = Flow.open(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class));
		GridView nav = main.findViewById(R.id.gvNav);
		// Each row holds the expected screen, its "name" extra and its "type" extra; only
		// WebActivity, at index 5, also gets a "url" extra.
		String[][] navs = {{"SpotActivity", "景点", null}, {"FoodActivity", "美食", null},
				{"ShoppingActivity", "购物", null}, {"EventActivity", "活动", "1"}, {"EventActivity", "节庆", "2"},
				{"WebActivity", "精选", null}};
		for (int i = 0; i < navs.length; i++) {
			nav.performItemClick(null, i, i);
			Intent started = Home.opened(main, navs[i][0]);
			assertEquals(navs[i][1], started.getStringExtra("name"));
			assertEquals(navs[i][2], started.getStringExtra("type"));
			assertEquals(i == 5 ? "http://app.example/travelapp/choice" : null, started.getStringExtra("url"));
		}
		GridView toolbar = main.findViewById(R.id.gvToolbar);
		toolbar.performItemClick(null, 1, 1);
		assertEquals("附近", Home.opened(main, "NearActivity").getStringExtra("name"));
		toolbar.performItemClick(null, 2, 2);
		// Without tokens, journey and me are guarded: they open LoginActivity with a type equal to
		// the toolbar position, 2 or 3.
		assertEquals(2, Home.opened(main, "LoginActivity").getIntExtra("type", 0));
		toolbar.performItemClick(null, 3, 3);
		assertEquals(3, Home.opened(main, "LoginActivity").getIntExtra("type", 0));

		// With both the OAuth token and the login token set, the same two entries open their own
		// screens instead of the login screen.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("wb-token");
		MyApplication.setWbToken(token);
		MyApplication.setLoginToken("app-token");
		toolbar.performItemClick(null, 2, 2);
		assertEquals("行程", Home.opened(main, "JourneyActivity").getStringExtra("name"));
		toolbar.performItemClick(null, 3, 3);
		assertEquals("我的", Home.opened(main, "MeActivity").getStringExtra("name"));
		// The home entry restarts Main and finishes the current one.
		toolbar.performItemClick(null, 0, 0);
		Home.opened(main, "Main");
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutANetworkTheTipsDialogLeadsToWifiSettingsAndComingBackLoadsTheAds() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network is kept to restore later; with no active network, Main must show the
		// tips dialog and leave the op grid without an adapter.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = Flow.open(Main.class, new Intent(app, Main.class));
		AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.common_network_is_not_avaliable), shadowOf(tips).getMessage());
		assertEquals(app.getString(R.string.btn_setting), tips.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(app.getString(R.string.cancel), tips.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		GridView ops = main.findViewById(R.id.gvOp);
		LinearLayout bottom = main.findViewById(R.id.layout_main_bottom_ad);
		assertNull(ops.getAdapter());

		tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posts to the main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
		assertEquals(115, settings.requestCode);
		// The network comes back before the result is delivered, so the reload that follows can
		// reach the backend.
		shadowOf(cm).setActiveNetworkInfo(online);
		// Even a cancelled result from settings must trigger the ad load, filling the op grid and
		// the bottom bar.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertTrue(Flow.until(() -> ops.getAdapter() != null && bottom.getChildCount() == 1));
		assertEquals(2, ops.getAdapter().getCount());
	}
}
