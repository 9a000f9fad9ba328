// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
