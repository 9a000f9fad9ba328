/*
 * Holds a user's profile: id, nickname, gender code, avatar, location, a push setting, an about
 * link and order counts for each order kind. The gender code is turned into a display word. The
 * push setting is set as an int flag but kept as a boolean.
 */
package com.dortario.hktravel.bean;

public class Profile {
	protected String u_id;// 用戶ID
	protected String nick;// 昵称
	protected String gender;// 用戶性别(m:男f:女)
	protected String face_url;// 头像地址
	protected String location;// 所在地
	protected boolean allow_push;
	protected String about_us_url;// 关于我们链接
	/**
	 * These counts are stored as given without checks and stay 0 when never set.
	 */
	protected int flight_orders;// 機票订单总数
	protected int hotel_orders;// 酒店订单总数
	protected int ticket_orders;// 门票订单总数
	protected int package_orders;// 套餐订单总数

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * 获取中文性别描述
	 */
	public String getGenderName() {
		// Matches without regard to case, so "m" or "M" gives 男, "f" gives 女, and null or any
		// other value gives 未知. Calling equalsIgnoreCase on the literal keeps a null gender from
		// throwing.
		return "m".equalsIgnoreCase(gender) ? "男" : "f".equalsIgnoreCase(gender) ? "女"
				: "未知";
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean allow_push() {
		return allow_push;
	}

	public void setAllow_push(int allow_push) {
		// Only the value 1 turns push on; 0, 2 or any other int stores false.
		this.allow_push = allow_push == 1;
	}

	public String getAbout_us_url() {
		return about_us_url;
	}

	public void setAbout_us_url(String about_us_url) {
		this.about_us_url = about_us_url;
	}

	public int getFlight_orders() {
		return flight_orders;
	}

	public void setFlight_orders(int flight_orders) {
		this.flight_orders = flight_orders;
	}

	public int getHotel_orders() {
		return hotel_orders;
	}

	public void setHotel_orders(int hotel_orders) {
		this.hotel_orders = hotel_orders;
	}

	public int getTicket_orders() {
		return ticket_orders;
	}

	public void setTicket_orders(int ticket_orders) {
		this.ticket_orders = ticket_orders;
	}

	public int getPackage_orders() {
		return package_orders;
	}

	public void setPackage_orders(int package_orders) {
		this.package_orders = package_orders;
	}
}
