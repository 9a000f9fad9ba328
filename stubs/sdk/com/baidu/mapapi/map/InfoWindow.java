// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final BitmapDescriptor bd;
	private final LatLng position;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		// yOffset is dropped; the real SDK shifts the window by it.
		this.bd = bd;
		this.position = position;
		this.listener = listener;
	}

	public View getView() {
		return bd.view;
	}

	public LatLng getPosition() {
		return position;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
