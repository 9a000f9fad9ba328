/*
 * Base class for the account tests. Each test gets its own BackendServer, a logged-out
 * MyApplication and emptied static lists on StatusesAPI and WeiboShareSDK. The helpers log in
 * without the login screen, open spot details, and follow whatever a click starts.
 */
package com.dortario.hktravel.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.PersonalService;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.wb.AccessTokenKeeper;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account-area tests: a fresh backend and a fresh process state per test. */
abstract class AccountCase {
	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		// This static login state would otherwise carry over from the previous test in the same
		// process.
		MyApplication.setWbToken(null);
		MyApplication.setLoginToken(null);
		// These static lists record what earlier tests posted or shared, so assertions on their
		// sizes need them empty.
		StatusesAPI.statuses.clear();
		StatusesAPI.pictures.clear();
		WeiboShareSDK.sent.clear();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Signs in uid 1000001 as the login screen does, without the screen. */
	protected static String logIn() {
		Bundle b = new Bundle();
		b.putString("uid", "1000001");
		b.putString("access_token", "wb-1000001");
		b.putString("expires_in", "3600");
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(b);
		// Fills the same two stores that LoginTest checks: preferences for a later restart, and
		// MyApplication for the running process.
		AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
		MyApplication.setWbToken(token);
		// A blocking backend call on the test thread; the token it returns is kept as the app
		// login token.
		MyApplication.setLoginToken(new PersonalService(RuntimeEnvironment.getApplication()).login("1000001", "wb-1000001", "d1"));
		return MyApplication.getLoginToken();
	}

	/** Opens a spot's details screen as the spot list does, once its details are shown. */
	protected static SpotDetailsActivity spot(String id) {
		SpotDetailsActivity details = Flow.open(SpotDetailsActivity.class, new Intent().putExtra("id", id));
		// A non-empty title shows that the details have loaded; until gives up after ten seconds
		// without failing.
		Flow.until(() -> text(details, R.id.title).length() > 0);
		return details;
	}

	/** Clicks the view and opens what the screen started. */
	protected static <T extends Activity> T click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// If nothing starts within ten seconds, follow fails with an AssertionError.
		Flow.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return Flow.follow(screen);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
