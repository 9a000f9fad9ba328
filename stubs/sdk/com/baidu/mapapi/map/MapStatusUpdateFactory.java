// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		// The real update keeps the current zoom; this one carries zoom 0.
		return new MapStatusUpdate(latLng, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}
}
