/*
 * Shared by the home tests. reset puts MyApplication's static fields back to their starting
 * values. startMain fetches the focus and float-bottom ads through AdService, puts them where Main
 * reads them at start, builds Main through its full setup and lets 300 ms pass. opened takes the
 * last started intent and checks both its class and that the manifest resolves it.
 */
package com.dortario.hktravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.backend.AdService;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.util.DataCache2LocalFileHelper;
import com.dortario.hktravel.Flow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper for the home area: clears the process state and opens Main as Splash leaves it. */
final class Home {
	private Home() {
	}

	/** MyApplication keeps its state in static fields, which outlive a test. */
	static void reset() {
		// The device id goes back to a fixed value instead of null, while every other field is
		// cleared to null.
		MyApplication.setDeviceId("_unknown_device_id_");
		MyApplication.setWbToken(null);
		MyApplication.setLoginToken(null);
		MyApplication.setZones(null);
		MyApplication.setCities(null);
		MyApplication.setSpotCats(null);
		MyApplication.setFoodCats(null);
		MyApplication.setEventCats(null);
		MyApplication.setFloatAds(null);
		MyApplication.setBmp(null);
		MyApplication.setListPutRange(null);
	}

	/** Saves the focus ads and sets the float ads the way Splash does, then opens Main as Splash does. */
	static Main openMain() {
		// Only the activity is returned; tests that drive pause, recreate or destroy call
		// startMain to keep the controller.
		return startMain().get();
	}

	static ActivityController<Main> startMain() {
		Application app = RuntimeEnvironment.getApplication();
		AdService ads = new AdService(app);
		// AdService is created on the application and reaches the backend, so the server must
		// already be started; Main is expected to read its focus ads from this file name.
		DataCache2LocalFileHelper.serialize2File(app, ads.getByPos(AdPosEnum.HOME_FOCUS), "main_ad.ser");
		MyApplication.setFloatAds(ads.getByPos(AdPosEnum.FLOAT_BOTTOM));
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
		// Lets the asynchronous loads started during setup run before the caller looks at the
		// screen.
		Flow.pass(300);
		return main;
	}

	/** The screen Main started last, which must be the named one of the manifest. */
	static Intent opened(Main main, String screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start, in order.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("com.dortario.hktravel.ui." + screen, started.getComponent().getClassName());
		// A null resolve would mean the started screen isn't declared in the manifest, even though
		// the class name matched.
		assertNotNull(main.getPackageManager().resolveActivity(started, 0));
		return started;
	}
}
