/*
 * Location result as latitude and longitude doubles plus an address string; unset coordinates read
 * as 0.0, not null.
 */
package com.dortario.hktravel.bean;

/**
 * 定位结果
 */
public class SimpleLocation {
	private double lat;
	private double lng;
	private String addr;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
