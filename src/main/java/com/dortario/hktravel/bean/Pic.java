/*
 * Picture bean carried between screens as a Parcelable; since Parcel has no boolean write here,
 * click goes out through writeInt as 1 for true and 0 for false.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片，click为真时可点击，type为2时点击打开p_id对应的餐饮详情
 */
public class Pic implements Parcelable {
	public static final Creator<Pic> CREATOR = new Creator<Pic>() {

		@Override
		public Pic createFromParcel(Parcel in) {
			Pic p = new Pic();
			p.p_id = in.readString();
			p.pic = in.readString();
			p.type = in.readInt();
			// Any value other than 1 reads as false, so 0 and anything unexpected both mean not
			// clickable.
			p.click = in.readInt() == 1;
			return p;
		}

		@Override
		public Pic[] newArray(int size) {
			return new Pic[size];
		}

	};
	protected String p_id;// 图片唯一ID
	protected String pic;// 图片地址
	/**
	 * Raw int with no check; any value is stored and parcelled as given.
	 */
	protected int type;
	protected boolean click;

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(p_id);
		dest.writeString(pic);
		dest.writeInt(type);
		dest.writeInt(click ? 1 : 0);
	}
}
