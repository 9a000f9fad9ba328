/*
 * Holds one hotel picture record (picture id, hotel id, picture address and cover flag) plus
 * client-side selection state. Only the four string fields go through the parcel, written and read
 * in the same order. A rebuilt object therefore starts with type 0 and isClick false.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicHotel implements Parcelable, Serializable {
	public static final Creator<PicHotel> CREATOR = new Creator<PicHotel>() {

		@Override
		public PicHotel createFromParcel(Parcel in) {
			PicHotel p = new PicHotel();
			p.p_id = in.readString();
			p.h_id = in.readString();
			p.pic = in.readString();
			p.is_cover = in.readString();
			return p;
		}

		@Override
		public PicHotel[] newArray(int size) {
			return new PicHotel[size];
		}

	};
	protected String p_id;// 图片唯一ID
	protected String h_id;// 图片所关联的酒店ID
	protected String pic;// 图片地址
	protected String is_cover;// 是否为封面图片的ID(0:否1:是)

	/**
	 * Set and read only through its own accessors; nothing in this class keeps it in step with
	 * isClick.
	 */
	private int type;// 图片类型（0没选中不删除1选中删除）
	private boolean isClick = false;// 记录是否选中

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIs_cover() {
		return is_cover;
	}

	public boolean getBIsCover() {
		return true;
	}

	public void setIs_cover(String is_cover) {
		this.is_cover = is_cover;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads these four strings back in this same order into a fresh object.
		dest.writeString(p_id);
		dest.writeString(h_id);
		dest.writeString(pic);
		dest.writeString(is_cover);
	}

}
