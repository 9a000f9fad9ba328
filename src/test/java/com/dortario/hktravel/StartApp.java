/*
 * Starts the local BackendServer, then opens the Activity that the manifest names for the
 * launcher. Once that screen starts another, it opens that screen as Main and lets two seconds of
 * loading pass. show then reads the adapters and views for the menu, toolbar and ads, prints them,
 * and draws the window into a PNG. The server is stopped whatever happens.
 */
package com.dortario.hktravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dortario.hktravel.bean.MainNavItem;
import com.dortario.hktravel.stubserver.BackendServer;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.widget.ToolButtonWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): does the host's part and starts the app from
 * the launcher, against the backend replacement, then prints and pictures the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			// The launch intent names the launcher Activity declared in the manifest.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = Flow.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
			// Waits for the first screen to start its successor.
			Flow.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
			// The cast inside follow assumes that this successor is Main.
			Main main = Flow.follow(splash);
			Flow.pass(2000);
			show(main);
		} finally {
			server.stop();
		}
	}

	private static void show(Main main) throws Exception {
		GridView nav = main.findViewById(R.id.gvNav);
		StringBuilder line = new StringBuilder("Menu:");
		// An adapter that is not set yet counts as zero items.
		for (int i = 0; nav.getAdapter() != null && i < nav.getAdapter().getCount(); i++) {
			line.append(' ').append(((MainNavItem) nav.getAdapter().getItem(i)).getName());
		}
		System.out.println(line);
		GridView toolbar = main.findViewById(R.id.gvToolbar);
		line = new StringBuilder("Toolbar:");
		for (int i = 0; toolbar.getAdapter() != null && i < toolbar.getAdapter().getCount(); i++) {
			line.append(' ').append(((ToolButtonWrapper) toolbar.getAdapter().getItem(i)).getLabel());
		}
		System.out.println(line);
		ViewPager pager = main.findViewById(R.id.pager);
		GridView ops = main.findViewById(R.id.gvOp);
		LinearLayout bottom = main.findViewById(R.id.layout_main_bottom_ad);
		System.out.println("Focus ads: " + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount())
				+ ", op ads: " + (ops.getAdapter() == null ? 0 : ops.getAdapter().getCount())
				+ ", bottom ads: " + bottom.getChildCount()
				+ ", float ad shown: " + (main.findViewById(R.id.layout_float_ad).getVisibility() == View.VISIBLE));
		View screen = main.getWindow().getDecorView();
		// The qualifiers give a 360 x 720 dp screen at hdpi, 1.5 px per dp, so a window filling
		// the screen is 540 x 1080 px.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw produce real pixels.
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; try-with-resources closes the file.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the home screen: target/home.png");
	}
}
