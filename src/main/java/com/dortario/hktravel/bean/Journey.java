/*
 * Itinerary entry with id, numeric type, title, subtitle, picture and relate_id, the id of the
 * spot, food or similar record it points to.
 */
package com.dortario.hktravel.bean;

/**
 * 行程项，type见JourneyTypeEnum
 */
public class Journey {
	protected String j_id;
	/**
	 * Not checked against JourneyTypeEnum here; any int is stored as given.
	 */
	protected int type;
	protected String title;
	protected String sub_title;
	protected String pic;
	protected String relate_id;// 相关景点、美食等的ID

	public String getJ_id() {
		return j_id;
	}

	public void setJ_id(String j_id) {
		this.j_id = j_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRelate_id() {
		return relate_id;
	}

	public void setRelate_id(String relate_id) {
		this.relate_id = relate_id;
	}
}
