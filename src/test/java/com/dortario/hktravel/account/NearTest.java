/*
 * Robolectric tests of the map of nearby places, opened from the second item of Main's toolbar
 * grid. open() waits until markers exist, and places() reads back the NearPoi that each marker
 * carries as a Parcelable under "id" in its extra info. The tests check the distances and the info
 * window, the category buttons that reload markers, the offline map download with its progress,
 * and that markers return when the map is opened again.
 */
package com.dortario.hktravel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dortario.hktravel.Flow;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.ui.Main;
import com.dortario.hktravel.ui.NearActivity;
import com.dortario.hktravel.util.GeoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearTest extends AccountCase {

	private static BaiduMap map(NearActivity near) {
		return ((MapView) near.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * The list keeps the order of getMarkers, so index 0 is the same marker that the first test
	 * clicks later.
	 */
	private static List<NearPoi> places(NearActivity near) {
		List<NearPoi> out = new ArrayList<>();
		for (Marker m : map(near).getMarkers())
			out.add((NearPoi) m.getExtraInfo().getParcelable("id"));
		return out;
	}

	/**
	 * Position 1 selects the toolbar's second item, and Flow.follow returns the activity that Main
	 * started.
	 */
	private static NearActivity open() {
		Main main = Flow.open(Main.class, new Intent());
		((GridView) main.findViewById(R.id.gvToolbar)).performItemClick(null, 1, 1);
		NearActivity near = Flow.follow(main);
		Flow.until(() -> !map(near).getMarkers().isEmpty());
		return near;
	}

	@Test
	public void markersAreThePlacesNearestThePositionAndOneShowsItsNameAndAddress() {
		NearActivity near = open();
		List<NearPoi> places = places(near);
		assertEquals(10, places.size());
		assertEquals("满记甜品", places.get(0).getName());
		// Every place must have a GeoHelper.caclDistance under 3000 from the fixed position
		// 22.2988, 114.1722, with arguments given as lat, lat, lng, lng. The place's name is the
		// failure message, so a far place is named.
		for (NearPoi p : places)
			assertTrue(p.getName(), GeoHelper.caclDistance(22.2988, p.getNLat(), 114.1722, p.getNLng()) < 3000);

		map(near).clickMarker(map(near).getMarkers().get(0));
		View window = map(near).getInfoWindow().getView();
		assertEquals("满记甜品", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals(places.get(0).getAddress(), ((TextView) window.findViewById(R.id.desc)).getText().toString());
		// clickMap(null) dismisses the open info window, so getInfoWindow returns null afterwards.
		map(near).clickMap(null);
		assertNull(map(near).getInfoWindow());
	}

	@Test
	public void categoryButtonsReloadTheMarkersOfTheirKind() {
		NearActivity near = open();
		// buttons and kinds are parallel arrays, so index i pairs each button with the kind its
		// markers must all have.
		int[] buttons = {R.id.btnFood, R.id.btnHotel, R.id.btnSpot};
		PoiTypeEnum[] kinds = {PoiTypeEnum.RESTAURANT, PoiTypeEnum.HOTEL, PoiTypeEnum.SPOT};
		for (int i = 0; i < buttons.length; i++) {
			near.findViewById(buttons[i]).performClick();
			// Copied into a local so the lambda can capture it, because the loop variable i is not
			// effectively final.
			PoiTypeEnum kind = kinds[i];
			// The isEmpty check matters because allMatch on an empty stream is true, so markers
			// cleared before the reload would otherwise pass.
			assertTrue(kind.name(), Flow.until(() -> !places(near).isEmpty() && places(near).stream().allMatch(p -> p.getType() == kind)));
		}
		near.findViewById(R.id.btnDigest).performClick();
		// The digest button must mix kinds, meaning more than one distinct type among the markers.
		assertTrue(Flow.until(() -> places(near).stream().map(NearPoi::getType).distinct().count() > 1));
	}

	@Test
	public void offlineMapsOfHongKongAndMacauDownloadWithProgress() {
		NearActivity near = open();
		TextView button = near.findViewById(R.id.btnDown);
		button.performClick();
		assertEquals(near.getString(R.string.downloading), button.getText().toString());
		// runOneTask runs only the next main-looper task, which shows the first step at 50%;
		// Flow.pass(100) then lets the download finish.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("下载中...香港特别行政区 : 50%", button.getText().toString());
		Flow.pass(100);
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(near.getString(R.string.download_use_tips), text(near, R.id.txtDownTips));
		// A second open() still hides the button and shows the tips, so the download state
		// outlives the finished activity.
		near.finish();
		NearActivity again = open();
		assertEquals(View.GONE, again.findViewById(R.id.btnDown).getVisibility());
		assertEquals(near.getString(R.string.download_use_tips), text(again, R.id.txtDownTips));
	}

	@Test
	public void reopeningTheMapShowsTheNearbyPlacesAgain() {
		// Finishing the first map and opening a new one must still place 10 markers.
		open().finish();
		assertEquals(10, places(open()).size());
	}
}
