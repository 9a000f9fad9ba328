/*
 * Covers the food list, opened as cell 1 of the places menu, and its details, against a
 * BackendServer. open starts the server and waits for the first rows. After that, reloadsTo waits
 * for a given row count and first title after each tab, filter or search. Other tests check the
 * cached banner ads, the last-page tips, a keyword search that returns through a result intent,
 * two service calls made directly, and that the banner timer thread ends when the screen is
 * destroyed.
 */
package com.dortario.hktravel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.FoodService;
import com.dortario.hktravel.backend.SpotService;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.FoodActivity;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {
	private BackendServer server;
	private FoodActivity food;

	@Before
	public void open() {
		server = BackendServer.start();
		food = Places.menu(1);
		Flow.until(() -> Places.rows(list()) > 0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListView list() {
		return food.findViewById(R.id.lvListView);
	}

	/**
	 * Checks the count and the first title together, so the wait ends only once the expected data
	 * is in, not on a matching count from earlier rows.
	 */
	private void reloadsTo(int rows, String first) {
		assertTrue(Flow.until(() -> Places.rows(list()) == rows && first.equals(Places.rowTitle(list(), 0))));
	}

	@Test
	public void monthTabWithBannerRowsAndLastPageTip() {
		// The opening tab has five rows, fewer than a page, so a pull-up only shows the last-page
		// toast.
		reloadsTo(5, "添好运点心专门店");
		assertTrue(Flow.until(() -> ((ViewPager) food.findViewById(R.id.pager)).getAdapter() != null));
		assertEquals(2, ((ViewPager) food.findViewById(R.id.pager)).getAdapter().getCount());
		// The banner ads are kept in food_ad.ser in the app's files directory.
		assertTrue(new File(food.getFilesDir(), "food_ad.ser").exists());
		food.onPullUpToRefresh(null);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		list().performItemClick(null, 2, 2);
		Intent details = shadowOf(food).getNextStartedActivity();
		assertEquals(FoodDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("204", details.getStringExtra("id"));
		Places.row(list(), 3).findViewById(R.id.btnAdd).performClick();
		Intent add = shadowOf(food).getNextStartedActivity();
		assertEquals("209", add.getStringExtra("id"));
		assertEquals(2, add.getIntExtra("type", 0));
	}

	@Test
	public void areaAndCuisineFiltersReloadFiltered() {
		food.findViewById(R.id.btnArea).performClick();
		// An entry from the area popup narrows the list to two rows.
		Places.city(2, 0).performClick();
		reloadsTo(2, "玛嘉烈蛋挞");
		food.findViewById(R.id.btnCuisine).performClick();
		((ListView) Places.latestPopup().getContentView().findViewById(R.id.lvList)).performItemClick(null, 4, 4);
		reloadsTo(1, "佛笑楼");
		assertEquals("葡国菜", Places.text(food, R.id.btnCuisine));
	}

	@Test
	public void nearbyTabListsRestaurantsNearTheFixAndTipsWithoutOne() throws Exception {
		food.findViewById(R.id.btnNear).performClick();
		reloadsTo(10, "满记甜品");
		list().performItemClick(null, 0, 0);
		assertEquals("205", shadowOf(food).getNextStartedActivity().getStringExtra("id"));

		// Clears the static field loc by reflection, so the nearby tab has no fix and only shows a
		// toast.
		java.lang.reflect.Field fix = FoodActivity.class.getDeclaredField("loc");
		fix.setAccessible(true);
		fix.set(null, null);
		food.findViewById(R.id.btnNear).performClick();
		assertEquals("无法定位，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsTheRestaurantsOfATypedChineseKeywordAndAFullLastPageStaysShown() {
		// Eight copies of restaurant 210 plus the two keyword matches make ten rows, one full
		// page.
		server.repeat("restaurant", "210", 8);
		search("蛋挞");
		reloadsTo(10, "玛嘉烈蛋挞");
		assertEquals("安德鲁饼店", Places.rowTitle(list(), 1));
		// The first pull-up after a full page must leave the ten rows visible with no empty view.
		// The second pull-up only shows the last-page toast.
		Flow.pullUp(food, R.id.pullRefreshScroll);
		Flow.pass(300);
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.layEmpty).getVisibility());
		Flow.pullUp(food, R.id.pullRefreshScroll);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		search("鱼翅");
		assertTrue(Flow.until(() -> food.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, list().getVisibility());
	}

	private void search(String keyword) {
		food.findViewById(R.id.btnSearch).performClick();
		// Peeks rather than consumes, so Flow.follow can still take the intent; type 2 marks a
		// food search.
		Intent ask = shadowOf(food).peekNextStartedActivity();
		assertEquals(2, ask.getIntExtra("type", 0));
		SearchActivity search = Flow.follow(food);
		((EditText) search.findViewById(R.id.edtKeyword)).setText(keyword);
		search.findViewById(R.id.imgSearch).performClick();
		// Delivers the search screen's result to the food screen, against the original request
		// intent.
		shadowOf(food).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
	}

	@Test
	public void picturesAndZoneListsThatNoScreenAsksForAreSignedAndAnswered() {
		// Calls the services directly, with the activity as context. Restaurant 201 has three
		// pictures.
		assertEquals(3, new FoodService(food).getPics("201").size());
		assertTrue(new SpotService(food).getByZone(11).size() > 0);
	}

	@Test
	public void detailsShowCostAndSectionsAndALikeStaysShownOnReopening() {
		reloadsTo(5, "添好运点心专门店");
		FoodDetailsActivity d = details();
		assertEquals("人均：80", Places.text(d, R.id.txtTime));
		assertEquals("点心 米其林", Places.text(d, R.id.tags));
		assertEquals("1条评论", Places.text(d, R.id.comments));
		assertEquals(3, ((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(1, ((ListView) d.findViewById(R.id.lvWbs)).getAdapter().getCount());
		d.findViewById(R.id.layLike).performClick();
		assertTrue(Flow.until(() -> "已喜欢".equals(Places.text(d, R.id.txtLike))));
		d.findViewById(R.id.btnAdd).performClick();
		assertEquals(2, shadowOf(d).getNextStartedActivity().getIntExtra("type", 0));

		FoodDetailsActivity again = details();
		assertEquals("343人喜欢", Places.text(again, R.id.likes));
		assertEquals("已喜欢", Places.text(again, R.id.txtLike));
	}

	@Test
	public void closingTheScreenStopsItsBannerTimer() throws Exception {
		// Flow.timers is read before and after setup; the difference is the single timer thread
		// the new screen started.
		Set<Thread> before = Flow.timers();
		ActivityController<FoodActivity> screen = Robolectric.buildActivity(FoodActivity.class, food.getIntent()).setup();
		Set<Thread> started = Flow.timers();
		started.removeAll(before);
		assertEquals(1, started.size());
		screen.pause().stop().destroy();
		Thread timer = started.iterator().next();
		// Gives the timer up to 2000 ms to end after destroy.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}


	private FoodDetailsActivity details() {
		// Position 0 is the first restaurant, whose title the wait below expects.
		list().performItemClick(null, 0, 0);
		FoodDetailsActivity d = Flow.follow(food);
		assertTrue(Flow.until(() -> Places.text(d, R.id.title).equals("添好运点心专门店")));
		return d;
	}
}
