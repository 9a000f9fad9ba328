/*
 * Covers the user's journey: logging in from the home toolbar, listing days and items, deleting
 * items, adding events and trip items for today, and the checks the add screen makes before
 * sending. The default time zone is set to Hong Kong before the server starts and restored after
 * it stops, because the seeded journey times and the dates shown depend on it. One test switches
 * it to UTC. The helpers pick today and wait for an add to finish, count the items under every
 * day, build detail intents and read which drawable resource a row's type icon came from.
 */
package com.dortario.hktravel.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.FeaturesEventDetailsActivity;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.JourneyActivity;
import com.dortario.hktravel.ui.LoginActivity;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.SpotDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
	/**
	 * Captured when the test instance is created, so tearDown can put back the zone the JVM had
	 * before.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private BackendServer server;

	@Before
	public void start() {
		// The phone keeps Hong Kong time, the zone of the seeded journey times; the backend follows it.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
		server = BackendServer.start();
		Trip.loggedOut();
	}

	@After
	public void stop() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void myJourneyAfterLoginFromTheToolbarShowsDaysOpensItemsAndDeletesToEmpty() {
		Main main = Trip.home();
		// While logged out, toolbar cell 2 leads through login, and the app then reports itself
		// logged in.
		JourneyActivity journey = Trip.loginToJourney(main);
		assertTrue(MyApplication.hasLogined());
		ListView list = journey.findViewById(R.id.lvList);
		Flow.until(() -> Trip.rows(list).size() > 0);
		List<View> days = Trip.rows(list);
		// The seeded journey has two days. The first holds two items with different type icons, 3
		// items in all.
		assertEquals("1月1日", Trip.text(days.get(0), R.id.txtDate));
		assertEquals("1月2日", Trip.text(days.get(1), R.id.txtDate));
		List<View> items = Trip.rows(days.get(0).findViewById(R.id.lvSVList));
		assertEquals(2, items.size());
		View spot = items.get(0);
		assertEquals("太平山顶", Trip.text(spot, R.id.txtTitle));
		// The description begins with the item's time in HH:mm form, here 09:00, followed by a
		// space.
		assertTrue(Trip.text(spot, R.id.txtDesc).startsWith("09:00 "));
		assertEquals(R.drawable.ico_trip_wan, icon(spot));
		assertEquals(View.VISIBLE, spot.findViewById(R.id.imgTrip).getVisibility());
		assertEquals(R.drawable.ico_trip_chi, icon(items.get(1)));
		spot.findViewById(R.id.layTitle).performClick();
		assertEquals(SpotDetailsActivity.class.getName(), shadowOf(journey).getNextStartedActivity().getComponent().getClassName());

		// Each pass long-clicks the first item of the first day to reveal its delete button,
		// deletes it and waits until the total equals left: 2, then 1, then 0.
		for (int left = 2; left >= 0; left--) {
			View item = Trip.rows(Trip.rows(list).get(0).findViewById(R.id.lvSVList)).get(0);
			item.performLongClick();
			assertEquals(View.VISIBLE, item.findViewById(R.id.btnDelete).getVisibility());
			item.findViewById(R.id.btnDelete).performClick();
			// Copied to an effectively final local so that the lambda can read it.
			int n = left;
			assertTrue(Flow.until(() -> items(list) == n));
			assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.VISIBLE, journey.findViewById(R.id.layREmpty).getVisibility());

		((AdapterView<?>) main.findViewById(R.id.gvToolbar)).performItemClick(null, 2, 2);
		assertEquals(JourneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eventAndTripItemAddedForTodayShowInMyJourneyAsEvents() {
		// A phone away from Hong Kong still sees the day and slot it chose.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Trip.loginToJourney(Trip.home());
		Activity features = Flow.open(FeaturesEventDetailsActivity.class, event(FeaturesEventDetailsActivity.class, "401"));
		Flow.until(() -> Trip.rows(features.findViewById(R.id.lvTrip)).size() > 0);
		View day = Trip.rows(features.findViewById(R.id.lvTrip)).get(0);
		// Item 3 of the feature event's first day is the festival item. Its add screen offers no
		// period choice.
		Trip.rows(day.findViewById(R.id.lvSVList)).get(3).findViewById(R.id.btnAddTrip).performClick();
		Add2JourneyActivity add = Flow.follow(features);
		assertEquals(View.GONE, add.findViewById(R.id.layPeriodTime).getVisibility());
		confirm(add);

		Activity festival = Flow.open(FestivalEventDetailsActivity.class, event(FestivalEventDetailsActivity.class, "403"));
		festival.findViewById(R.id.btnAdd).performClick();
		add = Flow.follow(festival);
		// Period cell 2 is the evening slot, which the journey later shows as 18:00.
		View evening = Trip.rows(add.findViewById(R.id.gvPeriodTime)).get(2);
		assertEquals("晚上", Trip.text(evening, R.id.txtArea));
		evening.findViewById(R.id.txtArea).performClick();
		confirm(add);

		JourneyActivity journey = Trip.tap(Trip.home(), R.id.gvToolbar, 2);
		ListView list = journey.findViewById(R.id.lvList);
		// Two seeded days plus today make three day rows, with today last.
		Flow.until(() -> Trip.rows(list).size() == 3);
		View today = Trip.rows(list).get(2);
		// The expected date is formatted in the current default zone, UTC here, so it matches the
		// day the phone sees.
		assertEquals(new SimpleDateFormat("M月d日").format(new Date()), Trip.text(today, R.id.txtDate));
		List<View> items = Trip.rows(today.findViewById(R.id.lvSVList));
		assertEquals("新春国际汇演之夜", Trip.text(items.get(0), R.id.txtTitle));
		// The item added without a period shows 00:00.
		assertTrue(Trip.text(items.get(0), R.id.txtDesc).startsWith("00:00 "));
		assertEquals("香港美酒佳肴巡礼", Trip.text(items.get(1), R.id.txtTitle));
		assertEquals("18:00 中环海滨活动空间", Trip.text(items.get(1), R.id.txtDesc));
		assertEquals(R.drawable.ico_trip_houdong, icon(items.get(1)));
		items.get(1).findViewById(R.id.imgTrip).performClick();
		Intent open = shadowOf(journey).getNextStartedActivity();
		assertEquals(FestivalEventDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("403", open.getStringExtra("id"));
	}

	@Test
	public void addWantsADateThenALoginAndKeepsTheScreenWhenRefused() {
		Intent food = new Intent(RuntimeEnvironment.getApplication(), Add2JourneyActivity.class).putExtra("id", "203").putExtra("type", 2);
		Add2JourneyActivity add = Flow.open(Add2JourneyActivity.class, food);
		assertEquals("早餐", Trip.text(Trip.rows(add.findViewById(R.id.gvPeriodTime)).get(0), R.id.txtArea));
		// Without a date, the add screen only shows a toast and starts nothing.
		add.findViewById(R.id.btnConfirm).performClick();
		assertEquals("请选择出行日期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		add.findViewById(R.id.txtDate).performClick();
		Trip.pickToday(add);
		assertEquals("今天", ((TextView) add.findViewById(R.id.txtDate)).getText().toString());
		// With a date but no login token, it opens the login screen.
		add.findViewById(R.id.btnConfirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

		// A token the server does not know makes the add fail, and the screen stays open.
		MyApplication.setLoginToken("token-of-another-server");
		add.findViewById(R.id.btnConfirm).performClick();
		Flow.until(() -> "加入失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加入失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/**
	 * Needs a login. It picks today, confirms, waits until the add screen finishes and then
	 * expects the success toast.
	 */
	private static void confirm(Add2JourneyActivity add) {
		add.findViewById(R.id.txtDate).performClick();
		Trip.pickToday(add);
		add.findViewById(R.id.btnConfirm).performClick();
		Flow.until(add::isFinishing);
		assertEquals("加入成功！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sums the laid-out item rows of every day row, so it counts items across the whole journey.
	 */
	private static int items(ListView list) {
		int n = 0;
		for (View day : Trip.rows(list)) {
			n += Trip.rows(day.findViewById(R.id.lvSVList)).size();
		}
		return n;
	}

	private static Intent event(Class<?> screen, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
	}

	private static int icon(View row) {
		// Robolectric's drawable shadow gives the resource id the drawable was created from, which
		// is compared with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.imgType)).getDrawable()).getCreatedFromResId();
	}
}
