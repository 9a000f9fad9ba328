/*
 * Tests the spot details screen opened from the spots list (home menu entry 0), which `open` waits
 * to fill with ten rows. `details` clicks a row, follows the activity it starts, and waits until a
 * title is shown, so assertions run only after the details have loaded. The tests cover each
 * section's row count, hiding sections that have no data, pictures after recreation, likes kept by
 * the server across openings, the intent each button starts, and the map marker with its info
 * window.
 */
package com.dortario.hktravel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.PoiMapActivity;
import com.dortario.hktravel.ui.SpotActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailsTest {
	private BackendServer server;
	private SpotActivity spots;

	@Before
	public void open() {
		server = BackendServer.start();
		spots = Places.menu(0);
		Flow.until(() -> Places.rows(list()) == 10);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListView list() {
		return ((PullToRefreshListView) spots.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	private SpotDetailsActivity details(int row) {
		// The pull-to-refresh header shifts adapter positions. Row r is therefore clicked at the
		// header count plus r, and r itself is passed as the id.
		list().performItemClick(null, list().getHeaderViewsCount() + row, row);
		SpotDetailsActivity d = Flow.follow(spots);
		assertTrue(Flow.until(() -> Places.text(d, R.id.title).length() > 0));
		return d;
	}

	@Test
	public void showsTheSpotWithItsSectionsTicketsSourceAndPhone() {
		SpotDetailsActivity d = details(0);
		assertEquals("香港迪士尼乐园", Places.text(d, R.id.title));
		assertEquals("主题乐园 亲子", Places.text(d, R.id.tags));
		assertEquals("建议游玩时间：1天", Places.text(d, R.id.txtTime));
		assertEquals("520人喜欢", Places.text(d, R.id.likes));
		assertEquals("2条评论", Places.text(d, R.id.comments));
		assertEquals("大屿山竹篙湾", Places.text(d, R.id.address));
		assertEquals("13 km", Places.text(d, R.id.distance));
		assertEquals(3, ((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
		// Each pair is a section's AdapterView id and the row count it must show for the first
		// spot. The nearby grid's six matches BackendServer's details view, which cuts the nearby
		// list to six.
		int[][] sections = {{R.id.lvTickets, 2}, {R.id.lvPackages, 1}, {R.id.gvNear, 6}, {R.id.lvComments, 2}, {R.id.lvWbs, 1}, {R.id.lvWbs2, 1}};
		for (int[] s : sections)
			assertEquals(s[1], ((AdapterView<?>) d.findViewById(s[0])).getAdapter().getCount());

		((ListView) d.findViewById(R.id.lvPackages)).performItemClick(null, 0, 0);
		Intent buy = shadowOf(d).getNextStartedActivity();
		assertEquals("http://app.example/travelapp/booking", buy.getStringExtra("url"));
		assertEquals("购买套票", buy.getStringExtra("title"));
		d.findViewById(R.id.imgDesc).performClick();
		assertEquals("http://app.example/travelapp/choice", shadowOf(d).getNextStartedActivity().getStringExtra("url"));

		d.findViewById(R.id.layout_spot_details_phone).performClick();
		// The phone layout opens a confirm dialog. The call intent is read only after its positive
		// button is clicked and Flow has passed some time.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Flow.pass(50);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+852 3550 3388", call.getDataString());
	}

	@Test
	public void hidesTheSectionsThatHaveNoData() {
		// Row 3 is 星光大道, whose data has none of these sections. The near section stays visible
		// because BackendServer builds nearby places from every place's coordinates, not from the
		// spot's own rows.
		SpotDetailsActivity d = details(3);
		assertEquals("星光大道", Places.text(d, R.id.title));
		int[] empty = {R.id.layout_spot_details_tickets, R.id.layout_spot_details_packages, R.id.layout_spot_details_comments,
				R.id.layout_spot_details_wb, R.id.layout_spot_details_wb2, R.id.layout_spot_details_phone};
		for (int id : empty)
			assertEquals(View.GONE, d.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_spot_details_near).getVisibility());
	}

	/** A rotation rebuilds the screen with the picture pages the system restores. */
	@Test
	public void picturesStayShownWhenTheScreenIsRecreated() {
		// The activity is built with a controller instead of `Flow.follow` so that it can be
		// recreated. The pager must show two pages before recreation, and the new instance must
		// show the same two afterwards.
		list().performItemClick(null, list().getHeaderViewsCount(), 0);
		ActivityController<SpotDetailsActivity> controller = Robolectric.buildActivity(SpotDetailsActivity.class,
				shadowOf(spots).getNextStartedActivity()).setup();
		ViewPager pager = controller.get().findViewById(R.id.pager);
		assertTrue(Flow.until(() -> pager.getChildCount() == 2));
		controller.recreate();
		Flow.pass(300);
		SpotDetailsActivity d = controller.get();
		assertTrue(Flow.until(() -> "香港迪士尼乐园".equals(Places.text(d, R.id.title))));
		assertEquals(2, ((ViewPager) d.findViewById(R.id.pager)).getChildCount());
	}

	@Test
	public void likeIsSentThenShownAgainWhenReopened() {
		// Liking row 1 raises its count on the server. The reopened screen must read 431 and keep
		// the like area unclickable, so the liked state outlives the first screen.
		SpotDetailsActivity d = details(1);
		d.findViewById(R.id.layLike).performClick();
		assertTrue(Flow.until(() -> "已喜欢".equals(Places.text(d, R.id.txtLike))));
		assertEquals("已喜欢", ShadowToast.getTextOfLatestToast());
		SpotDetailsActivity again = details(1);
		assertEquals("431人喜欢", Places.text(again, R.id.likes));
		assertEquals("已喜欢", Places.text(again, R.id.txtLike));
		assertFalse(again.findViewById(R.id.layLike).isClickable());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		SpotDetailsActivity d = details(0);
		// Each entry holds the view to click, the class name the started intent must end with, and
		// an extra key with its expected value. A null key skips the extra check. Values are
		// compared as objects, so 1 (an Integer) and "1" (a String) differ: CommentActivity must
		// get an int type, while MoreCommentActivity must get a string.
		Object[][] opens = {{R.id.layComment, "CommentActivity", "type", 1}, {R.id.layShare, "Share2WbActivity", "name", "香港迪士尼乐园"},
				{R.id.btnAdd, "Add2JourneyActivity", "type", 1}, {R.id.layout_more_comments, "MoreCommentActivity", "type", "1"},
				{R.id.layout_more_hotel, "MoreNearActivity", "type", "4"}, {R.id.layout_more_food, "MoreNearActivity", "type", "3"},
				{R.id.layout_more_wbs, "MoreWbActivity", "arg0", "1"}, {R.id.layout_more_wbs2, "MoreWbActivity", "arg0", "2"},
				{R.id.btnHome, "Main", null, null}};
		for (Object[] o : opens) {
			d.findViewById((Integer) o[0]).performClick();
			Intent intent = shadowOf(d).getNextStartedActivity();
			// Matching the end with a leading dot accepts the class in any package, but not a
			// longer class name that merely ends the same way.
			assertTrue(intent.getComponent().getClassName().endsWith("." + o[1]));
			if (o[2] != null)
				assertEquals(o[3], intent.getExtras().get((String) o[2]));
		}
	}

	@Test
	public void mapShowsOneMarkerWhoseTapShowsNameAndAddress() {
		SpotDetailsActivity d = details(0);
		d.findViewById(R.id.layout_spot_details_loc).performClick();
		PoiMapActivity map = Flow.follow(d);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baidu.getMarkers().size());
		// The tolerance of 1e-6 means the marker must sit on the spot's own coordinates, with no
		// offset.
		assertEquals(22.313, baidu.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(114.0413, baidu.getMarkers().get(0).getPosition().longitude, 1e-6);
		baidu.clickMarker(baidu.getMarkers().get(0));
		View window = baidu.getInfoWindow().getView();
		assertEquals("香港迪士尼乐园", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("大屿山竹篙湾", ((TextView) window.findViewById(R.id.desc)).getText().toString());
		// A map tap must close the info window, leaving none.
		baidu.clickMap(null);
		assertEquals(null, baidu.getInfoWindow());
	}
}
