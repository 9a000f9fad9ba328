/*
 * Shopping point of interest; like Hotel it keys its records by h_id and h_name, on top of the
 * BasicPoi fields.
 */
package com.dortario.hktravel.bean;

/**
 * 购物
 */
public class Shopping extends BasicPoi {
	protected String h_id;
	protected String h_name;

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}
}
