/*
 * Robolectric tests of the list of places near a spot. Each test opens the list from a spot's
 * details screen and checks the first page. It then pulls up to load more pages until the
 * last-page toast shows, and finally clicks a cell to check which details activity it starts. The
 * helpers reach the GridView inside the pull-to-refresh wrapper, and they read the adapter only
 * after more() has waited for it.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.ui.MoreNearActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreNearTest extends AccountCase {

	/**
	 * getRefreshableView gives the inner GridView that holds the adapter, since the
	 * pull-to-refresh wrapper has none of its own.
	 */
	private static GridView grid(MoreNearActivity more) {
		return ((PullToRefreshGridView) more.findViewById(R.id.pullRefreshGridView)).getRefreshableView();
	}

	private static ListAdapter cells(MoreNearActivity more) {
		return grid(more).getAdapter();
	}

	/**
	 * Returns the count after the pull, so one assertion can check how far a page grew the list.
	 */
	private static int pullUp(MoreNearActivity more) {
		Flow.pullUp(more, R.id.pullRefreshGridView);
		return cells(more).getCount();
	}

	/**
	 * The adapter is set only once the first page has loaded, so without this wait
	 * cells(more).getCount() would throw a NullPointerException.
	 */
	private static MoreNearActivity more(SpotDetailsActivity details, int row) {
		MoreNearActivity more = click(details, row);
		Flow.until(() -> cells(more) != null);
		return more;
	}

	@Test
	public void restaurantsNearAPlacePageByPullingUpAndACellOpensItsDetails() {
		MoreNearActivity more = more(spot("101"), R.id.layout_more_food);
		assertEquals(more.getString(R.string.near_list_food_title), text(more, R.id.lblTitle));
		assertEquals(10, cells(more).getCount());
		NearPoi first = (NearPoi) cells(more).getItem(0);
		assertEquals("莲香楼", first.getName());
		// Only the online pull below adds rows: the 10 rows of the first page plus a partial page
		// of 3 give 13.
		assertTrue(Flow.pullUpOffline(more, R.id.pullRefreshGridView));
		assertEquals(13, pullUp(more));
		// After the partial page there is nothing more to load, so this pull shows the last-page
		// toast and the count stays 13.
		pullUp(more);
		assertEquals(more.getString(R.string.common_last_page), toast());
		assertEquals(13, cells(more).getCount());

		// getView with a null convertView builds a fresh cell, and clicking it runs the cell's own
		// listener, which passes the place id as the "id" extra.
		cells(more).getView(0, null, grid(more)).performClick();
		Intent opened = shadowOf(more).getNextStartedActivity();
		assertEquals("com.dortario.hktravel.ui.FoodDetailsActivity", opened.getComponent().getClassName());
		assertEquals(first.getId(), opened.getStringExtra("id"));
	}

	@Test
	public void hotelsAndShopsFillOnePageThenAnEmptyPageEndsItAndACellOpensTheShoppingDetails() {
		// The hotel row of spot 104 opens a list titled for shopping, so the test pins the title
		// that is shown, not the row that was clicked.
		MoreNearActivity more = more(spot("104"), R.id.layout_more_hotel);
		assertEquals(more.getString(R.string.near_list_shopping_title), text(more, R.id.lblTitle));
		assertEquals(10, cells(more).getCount());
		// The pull returns an empty page, so the count stays 10 and the grid stays visible; only
		// the next pull brings the last-page toast.
		assertEquals(10, pullUp(more));
		assertEquals(View.VISIBLE, more.findViewById(R.id.pullRefreshGridView).getVisibility());
		pullUp(more);
		assertEquals(more.getString(R.string.common_last_page), toast());

		cells(more).getView(0, null, grid(more)).performClick();
		Intent opened = shadowOf(more).getNextStartedActivity();
		assertEquals("com.dortario.hktravel.ui.ShoppingDetailsActivity", opened.getComponent().getClassName());
		assertEquals(((NearPoi) cells(more).getItem(0)).getId(), opened.getStringExtra("id"));
	}
}
