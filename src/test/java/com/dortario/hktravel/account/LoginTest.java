/*
 * Walks the sign-in path from the toolbar's Me entry. It then checks that a new application start
 * restores the login from the stored tokens alone.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.ui.LoginActivity;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.MeActivity;
import com.dortario.hktravel.wb.AccessTokenKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountCase {

	@Test
	public void meEntrySignsInKeepsBothTokensOpensMeAndANewStartRestoresTheLogin() {
		Main main = Flow.open(Main.class, new Intent());
		((GridView) main.findViewById(R.id.gvToolbar)).performItemClick(null, 3, 3);
		// Toolbar position 3, clicked above, is the Me entry; without a login it opens this screen
		// with type 3.
		LoginActivity login = Flow.follow(main);
		assertEquals(3, login.getIntent().getIntExtra("type", 0));

		login.findViewById(R.id.btnLogin).performClick();
		// Sign-in is asynchronous, so the login screen is still open right after the click.
		assertFalse(login.isFinishing());
		assertTrue(Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		MeActivity me = Flow.follow(login);
		// The login screen finishes once it has started the Me screen.
		assertTrue(login.isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("wb-1000001", AccessTokenKeeper.readAccessToken(app).getToken());
		String token = AccessTokenKeeper.readAppLoginToken(app);
		assertFalse(token.isEmpty());
		assertEquals(token, MyApplication.getLoginToken());
		assertTrue(Flow.until(() -> text(me, R.id.name).equals("港澳小旅人")));

		MyApplication.setWbToken(null);
		MyApplication.setLoginToken(null);
		// With memory cleared, onCreate must rebuild both tokens from the stored preferences.
		app.onCreate();
		assertTrue(MyApplication.hasLogined());
		assertEquals("wb-1000001", MyApplication.getWbToken().getToken());
		assertEquals(token, MyApplication.getLoginToken());
	}
}
