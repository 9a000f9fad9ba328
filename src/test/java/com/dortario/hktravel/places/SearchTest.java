/*
 * Walks the keyword search screen reached from the spots list, which is home menu entry 0. Hot
 * words load from the local BackendServer. An empty search only shows a tip and leaves the screen
 * open. Typing shows the clear button, and clearing empties the field and hides the button again.
 * Cancel finishes the screen with RESULT_CANCELED. The server is stopped in finally, because
 * `start` also sets process-wide proxy properties that `stop` clears.
 */
package com.dortario.hktravel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void keywordScreenShowsHotWordsTipsOnEmptyClearsAndCancels() {
		BackendServer server = BackendServer.start();
		try {
			Activity spots = Places.menu(0);
			spots.findViewById(R.id.btnSearch).performClick();
			SearchActivity search = Flow.follow(spots);
			ListView hot = search.findViewById(R.id.lvHot);
			assertTrue(Flow.until(() -> hot.getAdapter() != null));
			// Five hot words are expected, and the second one (index 1) must name 海洋公园.
			assertEquals(5, hot.getAdapter().getCount());
			View cell = hot.getAdapter().getView(1, null, hot);
			assertTrue(((TextView) cell.findViewById(R.id.txt)).getText().toString().contains("海洋公园"));

			EditText keyword = search.findViewById(R.id.edtKeyword);
			// The keyword field is still empty at this point, so the search click must be refused
			// with the tip and must not finish the screen.
			search.findViewById(R.id.imgSearch).performClick();
			assertEquals("请输入要搜索的景点", ShadowToast.getTextOfLatestToast());
			assertFalse(search.isFinishing());
			keyword.setText("海滩");
			assertEquals(View.VISIBLE, search.findViewById(R.id.imgDelete).getVisibility());
			search.findViewById(R.id.imgDelete).performClick();
			assertEquals("", keyword.getText().toString());
			assertEquals(View.GONE, search.findViewById(R.id.imgDelete).getVisibility());
			search.findViewById(R.id.txtCancel).performClick();
			assertTrue(search.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
		} finally {
			server.stop();
		}
	}
}
