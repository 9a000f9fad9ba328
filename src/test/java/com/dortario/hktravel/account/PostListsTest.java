/*
 * Robolectric tests of the comment and weibo post lists reached from a spot's details screen.
 * rows() unwraps the HeaderViewListAdapter that the pull-to-refresh ListView puts around the app's
 * adapter, so counts exclude header and footer rows. It returns null until an adapter is set, and
 * the tests wait on that. One test creates comments through CommentService before opening the
 * list. Another test cuts the network only for one click, and the last follows a post's picture
 * into the large image screen.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.CommentService;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.ui.MoreCommentActivity;
import com.dortario.hktravel.ui.MoreWbActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.ui.ViewImageDialogActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostListsTest extends AccountCase {

	private static ListAdapter rows(android.app.Activity screen) {
		ListAdapter a = ((PullToRefreshListView) screen.findViewById(R.id.pullRefreshListView)).getRefreshableView().getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	@Test
	public void commentListPagesByPullingUpAndStaysShownPastTheLastFullPage() throws Exception {
		// Creates 18 comments on spot 101, numbered 1 to 18; the newest shows first, so row 0 is
		// number 18.
		CommentService comments = new CommentService(RuntimeEnvironment.getApplication());
		String token = logIn();
		for (int i = 1; i <= 18; i++)
			comments.create(token, 1, "101", "第" + i + "条");
		MoreCommentActivity more = click(spot("101"), R.id.layout_more_comments);
		assertTrue(Flow.until(() -> rows(more) != null));
		assertEquals(10, rows(more).getCount());
		assertEquals("第18条", ((Comment) rows(more).getItem(0)).getContents());

		assertTrue(Flow.pullUpOffline(more, R.id.pullRefreshListView));
		Flow.pullUp(more, R.id.pullRefreshListView);
		// Page two holds the 8 remaining new comments plus spot 101's existing comments, so row 19
		// is a comment this test did not create.
		assertEquals(20, rows(more).getCount());
		assertEquals("建议一早入园，热门项目不用等太久。", ((Comment) rows(more).getItem(19)).getContents());
		// The pull after the last full page adds nothing and keeps the list visible; only the pull
		// after it shows the last-page toast.
		Flow.pullUp(more, R.id.pullRefreshListView);
		assertEquals(20, rows(more).getCount());
		assertEquals(View.VISIBLE, more.findViewById(R.id.pullRefreshListView).getVisibility());
		Flow.pullUp(more, R.id.pullRefreshListView);
		assertEquals(more.getString(R.string.common_last_page), toast());
	}

	@Test
	public void listsWithNothingShowTheirEmptyTipAndAPullUpWithoutANetworkEnds() {
		// Spot 102 has neither comments nor posts, so each list hides itself and shows its empty
		// layout.
		SpotDetailsActivity details = spot("102");
		MoreCommentActivity comments = click(details, R.id.layout_more_comments);
		assertTrue(Flow.until(() -> comments.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, comments.findViewById(R.id.pullRefreshListView).getVisibility());
		MoreWbActivity posts = click(details, R.id.layout_more_wbs);
		assertTrue(Flow.until(() -> posts.findViewById(R.id.layEmpty).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, posts.findViewById(R.id.pullRefreshListView).getVisibility());

		// The network is removed only around one click, so just the opening of the related-posts
		// list runs offline. Restoring it before the assertions keeps the later steps online.
		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MoreWbActivity offline = click(details, R.id.layout_more_wbs2);
		shadowOf(cm).setActiveNetworkInfo(online);
		assertEquals(details.getString(R.string.common_network_is_not_avaliable), toast());
		assertTrue(Flow.pullUpOffline(offline, R.id.pullRefreshListView));
	}

	@Test
	public void weiboListsShowOfficialOrRelatedPostsAndAPictureOpensLarge() {
		SpotDetailsActivity details = spot("101");
		MoreWbActivity related = click(details, R.id.layout_more_wbs2);
		assertTrue(Flow.until(() -> rows(related) != null));
		assertEquals(1, rows(related).getCount());
		assertEquals("旅行达人Leo", ((Wb) rows(related).getItem(0)).getNick());

		MoreWbActivity official = click(details, R.id.layout_more_wbs);
		assertTrue(Flow.until(() -> rows(official) != null));
		assertEquals(1, rows(official).getCount());
		ListView list = ((PullToRefreshListView) official.findViewById(R.id.pullRefreshListView)).getRefreshableView();
		// Row 0 is built with a null convertView, and clicking its picture starts
		// ViewImageDialogActivity with the picture's address in "arg0".
		ImageView picture = rows(official).getView(0, null, list).findViewById(R.id.img);
		picture.performClick();
		ViewImageDialogActivity large = Flow.follow(official);
		assertEquals("http://img.travel.example/wb/1_m.jpg", large.getIntent().getStringExtra("arg0"));
		ImageView img = large.findViewById(R.id.img);
		// The instanceof check comes before the cast, so a placeholder drawable fails the
		// condition instead of throwing; the loaded bitmap is 160 pixels wide.
		assertTrue(Flow.until(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 160));
	}
}
