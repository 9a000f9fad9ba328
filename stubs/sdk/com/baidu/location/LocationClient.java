// Stand-in for the Baidu location SDK: the position comes from System properties location.lat/lng/addr.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		deliver();
		return 0;
	}

	private void deliver() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				BDLocation l = new BDLocation();
				// A property that is not a number throws NumberFormatException on the main thread
				// instead of delivering a fix.
				l.setLatitude(Double.parseDouble(System.getProperty("location.lat", "22.2988")));
				l.setLongitude(Double.parseDouble(System.getProperty("location.lng", "114.1722")));
				l.setAddrStr(System.getProperty("location.addr", "香港九龙尖沙咀"));
				for (BDLocationListener listener : listeners)
					listener.onReceiveLocation(l);
			}
		});
	}
}
