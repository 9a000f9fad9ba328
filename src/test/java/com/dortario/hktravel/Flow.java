/*
 * Drives Robolectric tests in real time. pass interleaves sleeps with main-looper steps, and until
 * polls a condition through pass. The other helpers open screens, follow the intents those screens
 * start, and simulate pull-up refreshes with or without a network, all built on pass and until.
 */
package com.dortario.hktravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Test helper: lets the app's worker threads run while the main looper's clock follows real time. */
public final class Flow {
	private Flow() {
	}

	public static void pass(long ms) {
		// Time passes in steps of 50 ms, rounded up: pass(120) runs three steps, 150 ms, and
		// pass(0) runs none.
		for (long t = 0; t < ms; t += 50) {
			try {
				// The sleep gives worker threads real time; the idle then runs the main-looper
				// tasks due within the next 50 ms.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Passes time until the condition holds, for at most ten seconds; returns whether it held. */
	public static boolean until(BooleanSupplier condition) {
		// At most 200 rounds of 50 ms are run; the condition is checked once more after the loop,
		// so a late success still counts.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			pass(50);
		}
		return condition.getAsBoolean();
	}

	/** Pulls the list up as the widget does on release and waits until the screen ends the refresh. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void pullUp(Activity screen, int id) {
		PullToRefreshBase list = screen.findViewById(id);
		// Marks the list as refreshing so that the isRefreshing check below can see the screen end
		// the refresh.
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener2) screen).onPullUpToRefresh(list);
		until(() -> !list.isRefreshing());
	}

	/** Pulls the list up as pullUp does while the phone has no network; returns whether the screen ended the refresh at once. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static boolean pullUpOffline(Activity screen, int id) {
		PullToRefreshBase list = screen.findViewById(id);
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the app's isConnected check reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			list.setRefreshing(false);
			((PullToRefreshBase.OnRefreshListener2) screen).onPullUpToRefresh(list);
			pass(300);
		} finally {
			// The saved network is restored even if the listener throws, so later steps run
			// online.
			shadowOf(cm).setActiveNetworkInfo(online);
		}
		// True when the refresh ended within the 300 ms passed above.
		return !list.isRefreshing();
	}

	/**
	 * On a list showing a full page: a pull-up with no network ends at once, the empty next page
	 * keeps the list shown, and the pull after it shows the last-page tip.
	 */
	public static void keepsAFullLastPage(Activity screen) {
		assertTrue(pullUpOffline(screen, R.id.pullRefreshListView));
		pullUp(screen, R.id.pullRefreshListView);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pullRefreshListView).getVisibility());
		pullUp(screen, R.id.pullRefreshListView);
		assertEquals(screen.getString(R.string.common_last_page), ShadowToast.getTextOfLatestToast());
	}

	/** The Timer threads now running. */
	public static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		// java.util.Timer names its threads "Timer-" followed by a number by default.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				timers.add(t);
		return timers;
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate and resume, and then makes the window visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		pass(300);
		return activity;
	}

	/** Opens the screen that the activity started last, the way the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity also removes the intent, so each started screen is followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			// The cast is unchecked: the caller's T must match the started class.
			return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
