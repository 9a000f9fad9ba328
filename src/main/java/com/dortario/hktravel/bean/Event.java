/*
 * Event point of interest: adds an e_id and a title to the fields it inherits from BasicPoi.
 */
package com.dortario.hktravel.bean;

/**
 * 活动
 */
public class Event extends BasicPoi {
	protected String e_id;
	protected String title;

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
