/*
 * Checks the Me screen for a logged-in user: the profile and order counts it loads, the push
 * switch that goes to the backend and into SettingsKeeper, the rows that open other screens, and
 * logout.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.PersonalService;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.MeActivity;
import com.dortario.hktravel.util.SettingsKeeper;
import com.dortario.hktravel.wb.AccessTokenKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends AccountCase {

	private MeActivity openMe() {
		// Logging in first means the toolbar's Me entry opens MeActivity directly; the method then
		// waits for the name to load.
		logIn();
		Main main = Flow.open(Main.class, new Intent());
		((GridView) main.findViewById(R.id.gvToolbar)).performItemClick(null, 3, 3);
		MeActivity me = Flow.follow(main);
		Flow.until(() -> text(me, R.id.name).length() > 0);
		return me;
	}

	@Test
	public void showsTheProfileAndTheOrderCounts() {
		MeActivity me = openMe();
		assertEquals("港澳小旅人", text(me, R.id.name));
		assertEquals("广东 广州", text(me, R.id.sign));
		ImageView face = me.findViewById(R.id.face);
		// The face loads asynchronously; the test expects a bitmap 160 px wide from the backend's
		// picture.
		assertTrue(Flow.until(() -> face.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 160));
		// The counts load separately from the name, so they are awaited before they are read.
		assertTrue(Flow.until(() -> text(me, R.id.txtAirNum).length() > 0));
		assertEquals("(2)", text(me, R.id.txtAirNum));
		assertEquals("(2)", text(me, R.id.txtHotelOrdersNum));
		assertEquals("(2)", text(me, R.id.txtTicketsNum));
		assertEquals("(1)", text(me, R.id.txtPackagesTicketsNum));
	}

	@Test
	public void pushSwitchIsSentThenKept() {
		MeActivity me = openMe();
		// Push starts off for this user.
		assertFalse(SettingsKeeper.readPushStatus(me));
		me.findViewById(R.id.btnPush).performClick();
		assertTrue(Flow.until(() -> SettingsKeeper.readPushStatus(me)));
		assertEquals(me.getString(R.string.enable_push_op_tips), toast());
		me.findViewById(R.id.btnPush).performClick();
		assertTrue(Flow.until(() -> !SettingsKeeper.readPushStatus(me)));
		assertEquals(me.getString(R.string.disable_push_op_tips), toast());
		// After two toggles the backend also reports push as off, which shows each click reached
		// it.
		assertFalse(new PersonalService(me).show(MyApplication.getLoginToken()).allow_push());
	}

	@Test
	public void rowsOpenOrderListsAndAboutAndLogoutClearsBothTokens() {
		MeActivity me = openMe();
		// rows and screens are parallel arrays: row i must open the Activity named screens[i].
		int[] rows = {R.id.layout_me_orders_hotel, R.id.layout_me_orders_ticket, R.id.layPackagesTickets, R.id.layout_me_orders_air, R.id.layAbout};
		String[] screens = {"HotelOrderActivity", "TicketsOrderActivity", "TicketsOrderActivity", "AirOrderActivity", "WebActivity"};
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent started = shadowOf(me).getNextStartedActivity();
			assertEquals("com.dortario.hktravel.ui." + screens[i], started.getComponent().getClassName());
			// The two ticket rows share one screen and differ only by type: i + 2 gives "3" for
			// row 1 and "4" for row 2.
			if (i == 1 || i == 2)
				assertEquals(String.valueOf(i + 2), started.getStringExtra("type"));
			if (i == 4)
				assertEquals("http://app.example/travelapp/about", started.getStringExtra("url"));
		}
		// Logout finishes the screen and empties both tokens, in memory and in preferences;
		// readAccessToken then returns a token whose getToken() is empty.
		me.findViewById(R.id.btnExit).performClick();
		assertTrue(me.isFinishing());
		assertFalse(MyApplication.hasLogined());
		assertNull(MyApplication.getLoginToken());
		assertEquals("", AccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication()).getToken());
		assertEquals("", AccessTokenKeeper.readAppLoginToken(RuntimeEnvironment.getApplication()));
	}
}
