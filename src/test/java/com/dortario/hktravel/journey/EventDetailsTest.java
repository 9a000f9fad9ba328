/*
 * Covers the two event detail screens, opened either from the home menu's event list or directly
 * by an intent with an "id" extra, against a BackendServer that is started and stopped around each
 * test with the login cleared. Each test reads texts from the loaded screen, clicks its parts and
 * uses next to check which activity was started and with which extras. For example, the add type
 * is 3 from a feature event and 5 from a festival event. fromList and loaded wait with Flow.until
 * because the data arrives asynchronously, and loaded takes a non-empty title as the sign that the
 * details are in.
 */
package com.dortario.hktravel.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.CommentActivity;
import com.dortario.hktravel.ui.EventActivity;
import com.dortario.hktravel.ui.FeaturesEventDetailsActivity;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.MoreCommentActivity;
import com.dortario.hktravel.ui.MoreWbActivity;
import com.dortario.hktravel.ui.PoiMapActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.ui.WebActivity;
import com.dortario.hktravel.wb.Share2WbActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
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
	public void featuresEventShowsItsDetailsAndTripDaysAndOpensWhatItsPartsPointTo() {
		// Nav cell 3 leads to the feature event list, and the helper opens its first event row.
		FeaturesEventDetailsActivity d = fromList(3, FeaturesEventDetailsActivity.class);
		assertEquals("港岛经典一日游", text(d, R.id.title));
		assertEquals("山顶 老街", text(d, R.id.tags));
		assertEquals("64人喜欢", text(d, R.id.likes));
		assertEquals("1条评论", text(d, R.id.comments));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.wvDesc)).getLastLoadData().data.contains("登太平山顶"));
		d.findViewById(R.id.imgDesc).performClick();
		assertEquals("http://app.example/travelapp/choice", next(d, WebActivity.class).getStringExtra("url"));

		// Trip.rows measures and lays out the list first, because the day rows do not exist as
		// children until then.
		List<View> days = Trip.rows(d.findViewById(R.id.lvTrip));
		assertEquals("第1天", Trip.text(days.get(0), R.id.txtDate));
		List<View> items = Trip.rows(days.get(0).findViewById(R.id.lvSVList));
		// The first day holds four items. Item 0 opens a spot, item 3 opens a festival event, and
		// item 1's add button sends id 2 with type 2.
		assertEquals(4, items.size());
		assertEquals("下午 铜锣湾购物", Trip.text(items.get(2), R.id.txtDesc));
		items.get(0).findViewById(R.id.imgTrip).performClick();
		assertEquals("103", next(d, SpotDetailsActivity.class).getStringExtra("id"));
		items.get(3).findViewById(R.id.imgTrip).performClick();
		assertEquals("405", next(d, FestivalEventDetailsActivity.class).getStringExtra("id"));
		items.get(1).findViewById(R.id.btnAddTrip).performClick();
		Intent add = next(d, Add2JourneyActivity.class);
		assertEquals("2", add.getStringExtra("id"));
		assertEquals(2, add.getIntExtra("type", 0));
		// The day's own add button sends the event id 401, not an item id.
		days.get(0).findViewById(R.id.imgAdd).performClick();
		assertEquals("401", next(d, Add2JourneyActivity.class).getStringExtra("id"));
		d.findViewById(R.id.btnAdd).performClick();
		assertEquals(3, next(d, Add2JourneyActivity.class).getIntExtra("type", 0));

		d.findViewById(R.id.layLike).performClick();
		// After the like, the label changes, and the like area must stop being clickable.
		Flow.until(() -> text(d, R.id.txtLike).equals("已喜欢"));
		assertFalse(d.findViewById(R.id.layLike).isClickable());
		d.findViewById(R.id.layComment).performClick();
		assertEquals(3, next(d, CommentActivity.class).getIntExtra("type", 0));
		d.findViewById(R.id.layShare).performClick();
		assertEquals("港岛经典一日游", next(d, Share2WbActivity.class).getStringExtra("name"));
		d.findViewById(R.id.layout_more_comments).performClick();
		// The type extra is a String here, though the comment screen gets the same 3 as an int.
		assertEquals("3", next(d, MoreCommentActivity.class).getStringExtra("type"));
		d.findViewById(R.id.layout_more_wbs2).performClick();
		assertEquals("2", next(d, MoreWbActivity.class).getStringExtra("arg0"));
		d.findViewById(R.id.btnHome).performClick();
		next(d, Main.class);
	}

	@Test
	public void festivalEventShowsTicketsStayAddressAndDistanceAndOpensTicketMapAndAdd() {
		FestivalEventDetailsActivity d = fromList(4, FestivalEventDetailsActivity.class);
		assertEquals("香港美酒佳肴巡礼", text(d, R.id.title));
		assertEquals("建议游玩时间：10月23日至26日", text(d, R.id.txtTime));
		assertEquals("中环海滨活动空间", text(d, R.id.address));
		assertEquals("1 km", text(d, R.id.distance));
		List<View> tickets = Trip.rows(d.findViewById(R.id.lvTickets));
		assertEquals(1, tickets.size());
		((ListView) d.findViewById(R.id.lvTickets)).performItemClick(tickets.get(0), 0, 0);
		assertEquals("http://app.example/travelapp/booking", next(d, WebActivity.class).getStringExtra("url"));
		d.findViewById(R.id.layout_spot_details_loc).performClick();
		// The map screen receives a parcelable NearPoi under the "id" key, and its name is the
		// event title.
		assertEquals("香港美酒佳肴巡礼", ((NearPoi) next(d, PoiMapActivity.class).getParcelableExtra("id")).getName());
		d.findViewById(R.id.btnAdd).performClick();
		Intent add = next(d, Add2JourneyActivity.class);
		assertEquals("403", add.getStringExtra("id"));
		assertEquals(5, add.getIntExtra("type", 0));
	}

	/** The like is recorded and looked up under one type, so a reopened screen still shows it. */
	@Test
	public void festivalEventLikeStaysShownWhenTheScreenOpensAgain() {
		// Both screens are opened from this one intent, so the second one loads the same event,
		// 404.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FestivalEventDetailsActivity.class).putExtra("id", "404");
		FestivalEventDetailsActivity d = loaded(Flow.open(FestivalEventDetailsActivity.class, open));
		d.findViewById(R.id.layLike).performClick();
		Flow.until(() -> text(d, R.id.txtLike).equals("已喜欢"));
		FestivalEventDetailsActivity again = loaded(Flow.open(FestivalEventDetailsActivity.class, open));
		// The reopened screen gets the like back from the server: a count of 98, the liked label,
		// and a like area that no longer takes clicks.
		assertEquals("98人喜欢", text(again, R.id.likes));
		assertEquals("已喜欢", text(again, R.id.txtLike));
		assertFalse(again.findViewById(R.id.layLike).isClickable());
	}

	/**
	 * Opens the list for the given nav cell, waits until the adapter holds more than one entry,
	 * taps position 1 and casts whatever was started to the expected type. Position 1 is the first
	 * event row, just as position 2 is the second one in EventListTest.
	 */
	private static <T extends Activity> T fromList(int menu, Class<T> type) {
		EventActivity events = Trip.tap(Trip.home(), R.id.gvNav, menu);
		ListView list = ((PullToRefreshListView) events.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		Flow.until(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 1);
		return loaded(type.cast(Flow.follow(events)));
	}

	private static <T extends Activity> T loaded(T d) {
		// An empty title means the details have not arrived yet.
		Flow.until(() -> !text(d, R.id.title).isEmpty());
		return d;
	}

	/** What the screen (or the application, where the same record is kept) started next. */
	private static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive starts.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
