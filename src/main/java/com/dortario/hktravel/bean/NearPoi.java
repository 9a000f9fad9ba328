/*
 * Nearby place passed between screens as a Parcelable, keeping its id and name in the inherited
 * Food fields and its kind as a PoiTypeEnum. writeToParcel stores the enum as its int id, with 0
 * for none, and CREATOR reads the same fields in the same order and turns a nonzero id back into
 * an enum.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;

/**
 * 附近的景点、餐饮或购物。id与name存于Food的r_id与r_name，故附近美食可当作Food显示和打开
 */
public class NearPoi extends Food {
	public static final Creator<NearPoi> CREATOR = new Creator<NearPoi>() {

		@Override
		public NearPoi createFromParcel(Parcel in) {
			NearPoi p = new NearPoi();
			p.r_id = in.readString();
			p.r_name = in.readString();
			p.address = in.readString();
			p.lat = in.readString();
			p.lng = in.readString();
			p.cover = in.readString();
			p.likes = in.readString();
			p.distance = in.readString();
			int type = in.readInt();
			// 0 stands for a null type, so it is skipped and type stays null rather than being
			// looked up.
			if (type != 0) {
				p.setType(type);
			}
			return p;
		}

		@Override
		public NearPoi[] newArray(int size) {
			return new NearPoi[size];
		}

	};
	protected String distance;// 距离（文字）
	protected PoiTypeEnum type;

	public String getId() {
		return r_id;
	}

	public void setId(String id) {
		this.r_id = id;
	}

	public String getName() {
		return r_name;
	}

	public void setName(String name) {
		this.r_name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public PoiTypeEnum getType() {
		return type;
	}

	public void setType(int type) {
		this.type = PoiTypeEnum.valueOf(type);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(r_id);
		dest.writeString(r_name);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(cover);
		dest.writeString(likes);
		dest.writeString(distance);
		dest.writeInt(type == null ? 0 : type.getId());
	}
}
