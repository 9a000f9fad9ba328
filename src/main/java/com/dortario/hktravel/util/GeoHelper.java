/*
 * Haversine distance between two points on a sphere of radius EARTH_RADIUS metres.
 */
package com.dortario.hktravel.util;

public class GeoHelper {
	private static final double EARTH_RADIUS = 6378137;

	/**
	 * Great-circle distance in metres; both latitudes come first, then both longitudes.
	 */
	public static double caclDistance(double lat1, double lat2, double lng1, double lng2) {
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double sLat = Math.sin((b - a) / 2);
		double sLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		// E.g. one degree of latitude along one meridian gives 2 x 6378137 x asin(sin 0.5°) ≈
		// 111319 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(sLat * sLat + Math.cos(a) * Math.cos(b) * sLng * sLng));
	}
}
