// Stand-in for the Baidu location SDK: the position comes from System properties location.lat/lng/addr.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
