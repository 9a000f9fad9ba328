/*
 * Tests the spots list from home menu entry 0 against BackendServer. The tests cover paging to the
 * last page and the zone and category popups that reload page one with filters. They also cover a
 * reused area row in the zone popup and a search result handed back to the list. `open` waits for
 * the first ten rows, which every test assumes.
 */
package com.dortario.hktravel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.ui.SearchActivity;
import com.dortario.hktravel.ui.SpotActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpotListTest {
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

	@Test
	public void pagesToTheLastPageTipAndRowsOpenDetailsAndJourney() {
		assertEquals("香港迪士尼乐园", Places.rowTitle(list(), 0));
		PullToRefreshListView pull = spots.findViewById(R.id.pullRefreshListView);
		spots.onPullUpToRefresh(pull);
		// The second page adds three rows, making 13 in all. A further pull must show the
		// last-page tip and leave the count at 13.
		assertTrue(Flow.until(() -> Places.rows(list()) == 13));
		spots.onPullUpToRefresh(pull);
		// No row change follows the last pull, so there is nothing to wait on; a fixed pass stands
		// before the toast is read.
		Flow.pass(100);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(13, Places.rows(list()));

		// Rows are clicked at the header count plus their index. Row 2 must open spot 103, and row
		// 1's journey button must send spot 102 with type 1.
		list().performItemClick(null, list().getHeaderViewsCount() + 2, 2);
		Intent details = shadowOf(spots).getNextStartedActivity();
		assertEquals(SpotDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("id"));
		Places.row(list(), 1).findViewById(R.id.btnAdd).performClick();
		Intent add = shadowOf(spots).getNextStartedActivity();
		assertEquals(Add2JourneyActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("102", add.getStringExtra("id"));
		assertEquals(1, add.getIntExtra("type", 0));
	}

	@Test
	public void zoneAndCategoryPopupsReloadPageOneFilteredKeepAFullLastPageAndShowNoOldRowsForNoMatch() {
		// Seven copies of spot 104, with ids 1041 to 1047, join that spot's zone, so the city
		// filter below still fills a full page of ten.
		server.repeat("spots", "104", 7);
		spots.findViewById(R.id.layZone).performClick();
		Places.city(1, 1).performClick();
		assertTrue(Flow.until(() -> "星光大道".equals(Places.rowTitle(list(), 0))));
		assertEquals(10, Places.rows(list()));
		Flow.pass(3000); // the opening ad's timed message, which also ends a refresh, has come
		Flow.keepsAFullLastPage(spots);
		assertEquals(10, Places.rows(list()));
		assertEquals("九龙", ((TextView) spots.findViewById(R.id.txtZone)).getText().toString());
		spots.findViewById(R.id.layZone).performClick();
		// Reopening the zone popup must mark the chosen city: white text on city 1 of area 1, and
		// some other colour on its neighbour.
		assertEquals(Color.WHITE, Places.city(1, 1).getCurrentTextColor());
		assertNotEquals(Color.WHITE, Places.city(1, 0).getCurrentTextColor());
		Places.latestPopup().dismiss();

		spots.findViewById(R.id.layCate).performClick();
		ListView cats = Places.latestPopup().getContentView().findViewById(R.id.lvList);
		// Category position 3 narrows the list to two rows. Position 2, used next, matches no
		// spot, which must hide the list and show the empty layout instead of the old rows.
		cats.performItemClick(null, 3, 3);
		assertTrue(Flow.until(() -> Places.rows(list()) == 2));
		assertEquals("历史文化", ((TextView) spots.findViewById(R.id.txtCate)).getText().toString());
		assertEquals("尖沙咀钟楼", Places.rowTitle(list(), 0));

		spots.findViewById(R.id.layCate).performClick();
		((ListView) Places.latestPopup().getContentView().findViewById(R.id.lvList)).performItemClick(null, 2, 2);
		assertTrue(Flow.until(() -> spots.findViewById(R.id.pullRefreshListView).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, spots.findViewById(R.id.layEmpty).getVisibility());
	}

	@Test
	public void aZoneRowReusedForAnAreaWithoutCitiesShowsNoCities() {
		// A zone with an empty city list is appended to MyApplication's shared zones. It is
		// removed in finally, so later tests see the zones as loaded.
		Zone zhuhai = new Zone();
		zhuhai.setZone_id("3");
		zhuhai.setName("珠海");
		zhuhai.setZone_list(new ArrayList<Zone>());
		MyApplication.getZones().add(zhuhai);
		try {
			spots.findViewById(R.id.layZone).performClick();
			ListView areas = Places.latestPopup().getContentView().findViewById(R.id.lvList);
			View row = areas.getAdapter().getView(1, null, areas);
			// The row built for area 1 is passed back as convertView for position 3, the added
			// zone. The reused row must drop area 1's cities instead of still showing them.
			row = areas.getAdapter().getView(3, row, areas);
			assertEquals("珠海", ((TextView) row.findViewById(R.id.txtArea)).getText().toString());
			GridView cities = row.findViewById(R.id.vgGridCity);
			assertTrue(cities.getAdapter() == null || cities.getAdapter().isEmpty());
		} finally {
			MyApplication.getZones().remove(zhuhai);
		}
	}

	@Test
	public void searchListsWhatTheChosenHotKeywordFinds() {
		spots.findViewById(R.id.btnSearch).performClick();
		// The intent is only peeked, so `Flow.follow` can still open it. It is also kept as the
		// request intent for `receiveResult` below.
		Intent ask = shadowOf(spots).peekNextStartedActivity();
		assertEquals(1, ask.getIntExtra("type", 0));
		SearchActivity search = Flow.follow(spots);
		ListView hot = search.findViewById(R.id.lvHot);
		assertTrue(Flow.until(() -> hot.getAdapter() != null));
		hot.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// The search screen's result intent is handed to the spots screen as if SearchActivity had
		// returned. The list must then reload to the one spot that the first hot keyword finds.
		shadowOf(spots).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertTrue(Flow.until(() -> Places.rows(list()) == 1));
		assertEquals("香港迪士尼乐园", Places.rowTitle(list(), 0));
	}
}
