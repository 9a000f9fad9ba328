/*
 * Category bean with id, name and code plus a choice flag that list code sets and CategoryAdapter
 * reads to mark the selected entry.
 */
package com.dortario.hktravel.bean;

/**
 * 分类
 */
public class Category {
	protected String c_id;
	protected String c_name;
	protected String c_code;
	private boolean choice;// 是否选中

	public Category() {
	}

	public Category(String c_id, String c_name) {
		this.c_id = c_id;
		this.c_name = c_name;
	}

	public Category(String c_id, String c_name, String c_code) {
		// Chains to the two-argument constructor, so only this one sets c_code; choice always
		// starts false.
		this(c_id, c_name);
		this.c_code = c_code;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_code() {
		return c_code;
	}

	public void setC_code(String c_code) {
		this.c_code = c_code;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
