/*
 * Drives the app's launcher entry through Robolectric, against a BackendServer that is started
 * before each test and stopped after it, and checks what the splash screen does on start-up. setUp
 * clears Home and the JPush alias field, so each test sees a first launch unless it writes a
 * device id itself. The first test waits until the splash starts its next activity, then checks
 * the stored device id, the id's registration with the server and JPush, and the images, ads and
 * category lists loaded on the way. The second test seeds a saved id and checks that it is reused
 * and nothing is registered.
 */
package com.dortario.hktravel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dortario.hktravel.Flow;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.Splash;
import com.dortario.hktravel.util.DataCache2LocalFileHelper;
import com.dortario.hktravel.util.DeviceKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BackendServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Home.reset();
		// Both tests read this field afterwards, so it starts at null; the second test needs it to
		// stay null when no device is registered.
		JPushInterface.alias = null;
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Resolves the launcher intent from the package manager, so the check fails if the manifest's
	 * launcher activity is not Splash, and then opens it through Flow.
	 */
	private Splash launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		return Flow.open(Splash.class, launch);
	}

	@Test
	public void firstLaunchRegistersTheDeviceLoadsTheDataAndOpensMainAfterThreeSeconds() {
		long start = System.currentTimeMillis();
		Splash splash = launch();
		// Flow.until polls until the splash has started something; the elapsed-time check after it
		// needs at least 3000 ms between start and that moment.
		assertTrue(Flow.until(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		String id = DeviceKeeper.readDeviceId(app);
		// A freshly generated id must be exactly 32 characters long.
		assertEquals(32, id.length());
		assertEquals(id, MyApplication.getAppDeviceId());
		assertTrue(server.devices().contains(id));
		assertEquals(id, JPushInterface.alias);

		assertNotNull(MyApplication.getBmp());
		ImageView shown = splash.findViewById(R.id.fullscreen_content);
		assertEquals(MyApplication.getBmp(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
		// The first range list must hold exactly the values 1 to 7, in that order.
		assertEquals("[1, 2, 3, 4, 5, 6, 7]", MyApplication.getListPutRange(0).toString());
		List<?> focus = (List<?>) DataCache2LocalFileHelper.loadSerializedObject(app, "main_ad.ser");
		assertEquals("3", ((Ad) focus.get(0)).getPos_id());
		assertEquals("全部", MyApplication.getZones().get(0).getZone_list().get(0).getName());
		assertTrue(MyApplication.getZones().size() > 1);
		assertFalse(MyApplication.getCities().isEmpty());
		assertEquals("全部", MyApplication.getSpotCats().get(0).getValue());
		assertTrue(MyApplication.getSpotCats().size() > 1);
		assertEquals("全部", MyApplication.getFoodCats().get(0).getValue());
		assertTrue(MyApplication.getFoodCats().size() > 1);
		assertEquals("全部行程", MyApplication.getEventCats().get(0).getC_name());
		assertTrue(MyApplication.getEventCats().size() > 1);
		assertEquals("2", MyApplication.getFloatAds().get(0).getPos_id());
	}

	@Test
	public void secondLaunchReusesTheSavedDeviceIdAndRegistersNothing() {
		DeviceKeeper.writeDeviceId(app, "saved0device0id");
		launch();
		// Nothing follows the splash here, so the float ads being set serves as the sign that
		// start-up loading has ended before the ids are read.
		assertTrue(Flow.until(() -> MyApplication.getFloatAds() != null));
		assertEquals("saved0device0id", MyApplication.getAppDeviceId());
		assertEquals("saved0device0id", DeviceKeeper.readDeviceId(app));
		// A reused id must reach neither the server's device set nor the push alias.
		assertTrue(server.devices().isEmpty());
		assertNull(JPushInterface.alias);
	}
}
