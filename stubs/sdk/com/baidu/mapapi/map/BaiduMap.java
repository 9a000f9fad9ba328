// Stand-in for the Baidu map SDK (draws no map). Keeps what is added; clickMarker/clickMap/clickInfoWindow simulate taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MapStatusUpdate mapStatus;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	/**
	 * Ignored here; the real map switches its display type.
	 */
	public void setMapType(int type) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Any overlay other than a marker throws ClassCastException here; the real map also draws
		// polylines, text and other overlays.
		MarkerOptions o = (MarkerOptions) options;
		Marker m = new Marker(o.extraInfo, o.position);
		markers.add(m);
		return m;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatusUpdate getMapStatus() {
		return mapStatus;
	}

	public void clickMarker(Marker marker) {
		if (markerClickListener != null)
			markerClickListener.onMarkerClick(marker);
	}

	public void clickMap(LatLng point) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(point);
	}

	public void clickInfoWindow() {
		if (infoWindow != null && infoWindow.listener != null)
			infoWindow.listener.onInfoWindowClick();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
