package com.dortario.hktravel.bean;

/**
 * 酒店房型
 */
public class HotelRoom {
	protected String title;
	protected String sub_title;
	protected String price;
	protected String buy_link;// 购买链接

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuy_link() {
		return buy_link;
	}

	public void setBuy_link(String buy_link) {
		this.buy_link = buy_link;
	}
}
