/*
 * Wraps a location client, storing each received fix in one static SimpleLocation and passing it
 * to a single change listener. start and stop control the client; requestLocation asks for a fix
 * that arrives later through onReceiveLocation. Because the location object is static and updated
 * in place, every instance and every holder of getLoc sees the latest values.
 */
package com.dortario.hktravel.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dortario.hktravel.bean.SimpleLocation;

public class LocationManager implements BDLocationListener {

	/**
	 * Shared by all instances and null until the first fix arrives.
	 */
	protected static SimpleLocation loc;
	protected Context ctx;
	protected LocationClient client;
	protected ILocationChangedListener locationChangedListener;
	
	public LocationManager(Context ctx) {
		this.ctx = ctx;
		this.client = new LocationClient(this.ctx);
		this.client.registerLocationListener(this);
	}
	
	/**
	 * Keeps only one listener; a second registration replaces the first.
	 */
	public void registerLocationChangedListener(ILocationChangedListener locationChangedListener) {
		this.locationChangedListener = locationChangedListener;
	}
	
	public void start() {
		client.start();
	}
	
	public void stop() {
		client.stop();
	}
	
	public int requestLocation() {
		return client.requestLocation();
	}
	
	@Override
	public synchronized void onReceiveLocation(BDLocation bdLocation) {
		if (loc == null) {
			loc = new SimpleLocation();
			loc.setLng(bdLocation.getLongitude());
			loc.setLat(bdLocation.getLatitude());
			loc.setAddr(bdLocation.getAddrStr());
		} else {
			loc.setLng(bdLocation.getLongitude());
			loc.setLat(bdLocation.getLatitude());
			loc.setAddr(bdLocation.getAddrStr());
		}
		
		if(locationChangedListener != null)
			locationChangedListener.onChange(loc);
	}

	/**
	 * Returns null before any fix has been received.
	 */
	public static synchronized SimpleLocation getLoc() {
		return loc;
	}

	public interface ILocationChangedListener {
		void onChange(SimpleLocation loc);
	}
}
