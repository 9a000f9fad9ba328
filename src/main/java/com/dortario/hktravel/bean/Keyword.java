/*
 * Holds one popular search keyword string, exactly as set.
 */
package com.dortario.hktravel.bean;

/**
 * 热门搜索关键字
 */
public class Keyword {
	protected String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
