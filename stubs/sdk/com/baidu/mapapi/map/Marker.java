// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final Bundle extraInfo;
	private final LatLng position;

	Marker(Bundle extraInfo, LatLng position) {
		this.extraInfo = extraInfo;
		this.position = position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}
}
