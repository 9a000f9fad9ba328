/*
 * Holds one advertisement record and moves it between components as a Parcelable or Serializable.
 * The setters for link_type and inline_m_id also fill AdLinkTypeEnum and PoiTypeEnum fields, so
 * the enum getters hold values only after those setters run. writeToParcel writes only the string
 * and int fields, and CREATOR reads them back in the same order. put_range can also be read as a
 * list of ints.
 */
package com.dortario.hktravel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告实体
 *
 */
public final class Ad implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * link_type and inline_m_id go through their setters, which also set linkType and inlineType.
	 * The read order must match writeToParcel.
	 */
	public static final Creator<Ad> CREATOR = new Creator<Ad>() {

		@Override
		public Ad createFromParcel(Parcel in) {
			Ad ad = new Ad();
			ad.a_id = in.readString();
			ad.pos_id = in.readString();
			ad.put_range = in.readString();
			ad.pic_url = in.readString();
			ad.setLink_type(in.readString());
			ad.outer_link = in.readString();
			ad.setInline_m_id(in.readString());
			ad.inline_detail_id = in.readString();
			ad.sort = in.readInt();
			return ad;
		}

		@Override
		public Ad[] newArray(int size) {
			return new Ad[size];
		}
	};

	private String a_id;// 广告唯一ID编
	private String pos_id;// 发布位置ID，(1:启动页2:降落页浮动广告)
	private String put_range;// 发布范围（格式:X,X,X 需要显示广告的模块ID，多项以逗号隔开）
	private String pic_url;// 广告图
	private String link_type;// 连接类别（1为插入连接；2为外部连接）
	/**
	 * Derived from link_type by setLink_type; stays null until that setter runs.
	 */
	private AdLinkTypeEnum linkType;
	private String outer_link;// 外部链接
	private String inline_m_id;// 插入所在模块ID
	/**
	 * Derived from inline_m_id by setInline_m_id; stays null until that setter runs.
	 */
	private PoiTypeEnum inlineType;
	private String inline_detail_id;// 相关模块项ID
	private int sort;//排序

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getPos_id() {
		return pos_id;
	}
	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}

	public String getPut_range() {
		return put_range;
	}
	/**
	 * 返回发布范围
	 * @return 返回int型列表，如果为0则表示全部范围。
	 */
	public List<Integer> getPut_range_list() {
		// Splits put_range on commas and parses each trimmed entry: "0" gives [0] and "1, 3,5"
		// gives [1, 3, 5]. A non-numeric entry throws NumberFormatException.
		List<Integer> res = new ArrayList<Integer>();
		String[] arr = put_range.split(",");
		for (String a : arr) {
			res.add(Integer.parseInt(a.trim()));
		}
		return res;
	}

	public void setPut_range(String put_range) {
		this.put_range = put_range;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric code.
		// AdLinkTypeEnum.valueOf maps any number other than 1 or 2 to OUTER, so "1" gives INLINE
		// and "9" gives OUTER.
		this.linkType = AdLinkTypeEnum
				.valueOf(Integer.parseInt(this.link_type));
	}

	public AdLinkTypeEnum getLinkType() {
		return this.linkType;
	}

	public String getOuter_link() {
		return outer_link;
	}

	public void setOuter_link(String outer_link) {
		this.outer_link = outer_link;
	}

	public String getInline_m_id() {
		return inline_m_id;
	}

	public void setInline_m_id(String inline_m_id) {
		this.inline_m_id = inline_m_id;
		// PoiTypeEnum.valueOf returns the first constant in declaration order whose id matches, or
		// SPOT when none does. So "3" gives HOTEL rather than LIKE_PROGRAM, and a non-numeric code
		// throws NumberFormatException.
		this.inlineType = PoiTypeEnum.valueOf(Integer
				.parseInt(this.inline_m_id));
	}

	public PoiTypeEnum getInlineType() {
		return this.inlineType;
	}

	public String getInline_detail_id() {
		return inline_detail_id;
	}

	public void setInline_detail_id(String inline_detail_id) {
		this.inline_detail_id = inline_detail_id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These writes set the parcel layout that CREATOR reads back. The two enum fields are left
		// out because the setters rebuild them from link_type and inline_m_id.
		dest.writeString(a_id);
		dest.writeString(pos_id);
		dest.writeString(put_range);
		dest.writeString(pic_url);
		dest.writeString(link_type);
		dest.writeString(outer_link);
		dest.writeString(inline_m_id);
		dest.writeString(inline_detail_id);
		dest.writeInt(sort);
	}

}
