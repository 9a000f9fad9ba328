/*
 * Holds only a zone id; unlike HotelQuery it is not Parcelable.
 */
package com.dortario.hktravel.bean;

/**
 * 购物查询条件
 */
public class ShoppingQuery {
	private String zoneId;

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
}
