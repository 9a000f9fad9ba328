/*
 * Hotel search conditions, a zone id and a star filter, passed as a Parcelable; CREATOR must read
 * the two strings in the order writeToParcel writes them, zoneId then starts.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 酒店查询条件
 */
public class HotelQuery implements Parcelable {
	public static final Creator<HotelQuery> CREATOR = new Creator<HotelQuery>() {

		@Override
		public HotelQuery createFromParcel(Parcel in) {
			HotelQuery q = new HotelQuery();
			q.zoneId = in.readString();
			q.starts = in.readString();
			return q;
		}

		@Override
		public HotelQuery[] newArray(int size) {
			return new HotelQuery[size];
		}

	};
	private String zoneId;
	private String starts;// 星级

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getStarts() {
		return starts;
	}

	public void setStarts(String starts) {
		this.starts = starts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null values are kept: writeString accepts null and readString returns it, so an unset
		// filter stays unset after the round trip.
		dest.writeString(zoneId);
		dest.writeString(starts);
	}
}
