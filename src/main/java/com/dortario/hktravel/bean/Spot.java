/*
 * Sight point of interest adding id, name and description strings to BasicPoi; unlike Food and
 * Hotel, it carries its own description.
 */
package com.dortario.hktravel.bean;

/**
 * 景点
 */
public class Spot extends BasicPoi {
	protected String s_id;
	protected String s_name;
	protected String s_desc;

	public String getS_id() {
		return s_id;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_desc() {
		return s_desc;
	}

	public void setS_desc(String s_desc) {
		this.s_desc = s_desc;
	}
}
