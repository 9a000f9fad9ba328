/*
 * Restaurant point of interest: adds r_id and r_name to BasicPoi; NearPoi reuses these two fields
 * for its own id and name.
 */
package com.dortario.hktravel.bean;

/**
 * 餐饮
 */
public class Food extends BasicPoi {
	protected String r_id;
	protected String r_name;

	public String getR_id() {
		return r_id;
	}

	public void setR_id(String r_id) {
		this.r_id = r_id;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
}
