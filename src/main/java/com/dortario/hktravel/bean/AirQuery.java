/*
 * Air ticket search conditions passed between screens as a Parcelable: writeToParcel flattens trip
 * type, origin, destination, both dates, class and passenger counts, and CREATOR rebuilds an
 * AirQuery from them.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机票查询条件
 */
public class AirQuery implements Parcelable {
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them; a field added to one
	 * method must be added at the same place in the other, or every later value lands in the wrong
	 * field.
	 */
	public static final Creator<AirQuery> CREATOR = new Creator<AirQuery>() {

		@Override
		public AirQuery createFromParcel(Parcel in) {
			AirQuery q = new AirQuery();
			q.type = in.readInt();
			q.origin = in.readString();
			q.destination = in.readString();
			q.departureDate = in.readString();
			q.returnDate = in.readString();
			q.flightClass = in.readInt();
			q.adults = in.readInt();
			q.kids = in.readInt();
			return q;
		}

		@Override
		public AirQuery[] newArray(int size) {
			return new AirQuery[size];
		}

	};
	private int type;// 1:单程 2:往返
	private String origin;
	private String destination;
	private String departureDate;
	private String returnDate;
	private int flightClass;// 舱位
	private int adults;
	private int kids;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public int getFlightClass() {
		return flightClass;
	}

	public void setFlightClass(int flightClass) {
		this.flightClass = flightClass;
	}

	public int getAdults() {
		return adults;
	}

	public void setAdults(int adults) {
		this.adults = adults;
	}

	public int getKids() {
		return kids;
	}

	public void setKids(int kids) {
		this.kids = kids;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings may be null here; writeString records null and readString returns it, so an
		// unset return date survives the round trip.
		dest.writeInt(type);
		dest.writeString(origin);
		dest.writeString(destination);
		dest.writeString(departureDate);
		dest.writeString(returnDate);
		dest.writeInt(flightClass);
		dest.writeInt(adults);
		dest.writeInt(kids);
	}
}
