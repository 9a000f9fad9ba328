/*
 * Holds the fields shared by points of interest, such as category, zone, location, contact details
 * and like and comment counts, all kept as strings from the data. The getN methods turn the
 * numeric strings into numbers and fall back to zero on empty or malformed input. The object is
 * Parcelable and Serializable, and writeToParcel and CREATOR share one fixed field order.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class BasicPoi implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public static final Creator<BasicPoi> CREATOR = new Creator<BasicPoi>() {

		@Override
		public BasicPoi createFromParcel(Parcel source) {
			// Rebuilds the object through the setters in exactly the order writeToParcel writes
			// the fields; changing one order without the other shifts every later value into the
			// wrong field.
			BasicPoi poi = new BasicPoi();
			poi.setCate_id(source.readString());
			poi.setZone_id(source.readString());
			poi.setCover(source.readString());
			poi.setDesc(source.readString());
			poi.setTags(source.readString());
			poi.setAddress(source.readString());
			poi.setPhone(source.readString());
			poi.setLat(source.readString());
			poi.setLng(source.readString());
			poi.setLikes(source.readString());
			poi.setComments(source.readString());
			poi.setWb_nick(source.readString());
			return poi;
		}

		@Override
		public BasicPoi[] newArray(int size) {
			return new BasicPoi[size];
		}

	};

	protected String cate_id;
	protected String zone_id;// 地区
	protected String cover;
	protected String desc;
	protected String tags;// 标签
	protected String address;
	protected String phone;
	protected String lat;
	protected String lng;

	protected String likes;
	protected String comments;
	protected String wb_nick;

	/** 客户端补充属性 */
	protected PoiTypeEnum poiType;

    /**人均消费*/
    private String per_capita_cost;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLng() {
		return lng;
	}

	public double getNLng() {
		// Null, empty or text that Double.parseDouble rejects gives 0.0; for example, "22.3" gives
		// 22.3 and "abc" gives 0.0. Because Throwable is caught, no parse failure reaches the
		// caller.
		if (!TextUtils.isEmpty(lng)) {
			try {
				return Double.parseDouble(lng);
			} catch (Throwable e) {
				// ignore
			}
		}
		return 0d;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public double getNLat() {
		// Same rule as getNLng: null, empty or unparseable text gives 0.0.
		if (!TextUtils.isEmpty(lat)) {
			try {
				return Double.parseDouble(lat);
			} catch (Throwable e) {
				// ignore
			}
		}
		return 0d;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLikes() {
		return likes;
	}

	public int getNLikes() {
		// Integer.parseInt accepts only a whole number, so "12" gives 12, while "12.0", "1,234" or
		// a value above Integer.MAX_VALUE gives 0.
		if (!TextUtils.isEmpty(likes)) {
			try {
				return Integer.parseInt(likes);
			} catch (Throwable e) {
				// ignore
			}
		}
		return 0;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getComments() {
		return comments;
	}

	public int getNComments() {
		// Same rule as getNLikes, applied to the comment count.
		if (!TextUtils.isEmpty(comments)) {
			try {
				return Integer.parseInt(comments);
			} catch (Throwable e) {
				// ignore
			}
		}
		return 0;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getWb_nick() {
		return wb_nick;
	}

	public void setWb_nick(String wb_nick) {
		this.wb_nick = wb_nick;
	}

	public PoiTypeEnum getPoiType() {
		return poiType;
	}

	public void setPoiType(PoiTypeEnum poiType) {
		this.poiType = poiType;
	}

    /**人均消费*/
    public String getPer_capita_cost() {
        return per_capita_cost;
    }

    /**人均消费*/
    public void setPer_capita_cost(String per_capita_cost) {
        this.per_capita_cost = per_capita_cost;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly twelve strings in this order; CREATOR depends on the same sequence.
		dest.writeString(cate_id);
		dest.writeString(zone_id);
		dest.writeString(cover);
		dest.writeString(desc);
		dest.writeString(tags);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(likes);
		dest.writeString(comments);
		dest.writeString(wb_nick);
	}

}
