/*
 * Tests the shopping list (home menu entry 2) and its details screen against BackendServer. `open`
 * starts the server and waits for the four unfiltered shops, so every test begins on page one with
 * no filter. `stop` shuts the server down, which also clears its proxy properties. `list` reads
 * the inner ListView of the pull-to-refresh widget, whose header offsets click positions by
 * `getHeaderViewsCount`.
 */
package com.dortario.hktravel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.ShoppingActivity;
import com.dortario.hktravel.ui.ShoppingDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
	private BackendServer server;
	private ShoppingActivity shops;

	@Before
	public void open() {
		server = BackendServer.start();
		shops = Places.menu(2);
		// The wait is not asserted here. If the four rows never come, the tests fail later on
		// their own row checks.
		Flow.until(() -> Places.rows(list()) == 4);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListView list() {
		return ((PullToRefreshListView) shops.findViewById(R.id.pullRefreshListView)).getRefreshableView();
	}

	@Test
	public void listsShopsByZoneKeepsAFullLastPageAndRowsOpenDetailsAndJourneyAsShops() {
		assertEquals("海港城", Places.rowTitle(list(), 0));
		// Four shops fit on one page, so pulling up at once must only show the last-page tip.
		shops.onPullUpToRefresh(null);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// `repeat` adds eight copies of shop 313, with ids 3131 to 3138, in 313's zone. This lets
		// the city chosen next fill the ten rows the test waits for.
		server.repeat("shopping", "313", 8);
		zone(1, 1).performClick();
		assertTrue(Flow.until(() -> Places.rows(list()) == 10));
		// The count is checked again after `keepsAFullLastPage`, so that whatever it drives must
		// leave exactly ten rows.
		Flow.keepsAFullLastPage(shops);
		assertEquals(10, Places.rows(list()));

		zone(2, 2).performClick();
		// A city with no shops must swap the list for the empty layout instead of keeping the old
		// rows.
		assertTrue(Flow.until(() -> shops.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, shops.findViewById(R.id.pullRefreshListView).getVisibility());
		zone(2, 1).performClick();
		assertTrue(Flow.until(() -> Places.rows(list()) == 1));
		assertEquals("官也街", Places.rowTitle(list(), 0));
		assertEquals("氹仔", Places.text(shops, R.id.txtZone));

		// Adapter positions count the header, so the header count is the first shop row. Here that
		// row is shop 314, the only match in the city chosen above.
		list().performItemClick(null, list().getHeaderViewsCount(), 0);
		Intent details = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShoppingDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("314", details.getStringExtra("id"));
		Places.row(list(), 0).findViewById(R.id.btnAdd).performClick();
		Intent add = shadowOf(shops).getNextStartedActivity();
		assertEquals("314", add.getStringExtra("id"));
		// Type 7 is what the shops screen sends for a journey. BackendServer maps journey type 7
		// to hotels, and its `find` treats hotel and shop ids as one space.
		assertEquals(7, add.getIntExtra("type", 0));
	}

	@Test
	public void detailsShowTheShopAndALikeStaysShownOnReopening() {
		// Opens the details of shop 313, likes it, and then opens the details again through the
		// list. The second screen must read the raised count from the server and show the like
		// area as done and no longer clickable.
		ShoppingDetailsActivity d = details();
		assertEquals("尖沙咀广东道3-27号", Places.text(d, R.id.address));
		assertEquals("1条评论", Places.text(d, R.id.comments));
		assertEquals(1, ((ListView) d.findViewById(R.id.lvWbs2)).getAdapter().getCount());
		d.findViewById(R.id.layLike).performClick();
		assertTrue(Flow.until(() -> "已喜欢".equals(Places.text(d, R.id.txtLike))));
		d.findViewById(R.id.btnAdd).performClick();
		assertEquals(7, shadowOf(d).getNextStartedActivity().getIntExtra("type", 0));

		ShoppingDetailsActivity again = details();
		assertEquals("268人喜欢", Places.text(again, R.id.likes));
		assertEquals("已喜欢", Places.text(again, R.id.txtLike));
		assertFalse(again.findViewById(R.id.layLike).isClickable());
	}

	/** A shop without a description still gets the rest of its details, such as the distance. */
	@Test
	public void detailsWithoutADescriptionStillShowTheDistance() {
		// Opened directly by intent for shop 314 instead of through the list. The wait is for that
		// shop's title, since the load is asynchronous.
		ShoppingDetailsActivity d = Flow.open(ShoppingDetailsActivity.class, new Intent(shops, ShoppingDetailsActivity.class).putExtra("id", "314"));
		assertTrue(Flow.until(() -> "官也街".equals(Places.text(d, R.id.title))));
		assertEquals("", Places.text(d, R.id.desc));
		assertEquals(View.VISIBLE, d.findViewById(R.id.distance).getVisibility());
		assertEquals("65 km", Places.text(d, R.id.distance));
	}

	/** Opens the zone popup and returns its city cell. */
	private View zone(int area, int city) {
		// The zone popup is reopened on every call, because `Places.city` reads only the latest
		// popup.
		shops.findViewById(R.id.layZone).performClick();
		return Places.city(area, city);
	}

	private ShoppingDetailsActivity details() {
		list().performItemClick(null, list().getHeaderViewsCount(), 0);
		ShoppingDetailsActivity d = Flow.follow(shops);
		// The wait is for 海港城, so `details` only suits the first row of the unfiltered list.
		assertTrue(Flow.until(() -> "海港城".equals(Places.text(d, R.id.title))));
		return d;
	}
}
