/*
 * Filter option whose key and value are fixed at construction; only choice can change, which
 * FiltrateAdapter reads to highlight the row.
 */
package com.dortario.hktravel.bean;

/**
 * 筛选项
 */
public class SpinnerItem {
	private String key;
	private String value;
	private boolean choice;// 是否选中

	public SpinnerItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
