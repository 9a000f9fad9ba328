/*
 * One order record used for air, hotel and ticket bookings alike: each kind fills only its own
 * fields and the rest stay null or 0. HotelOrderAdapter reads the room type and check-in and
 * check-out dates, TicketsOrderAdapter reads use_date and quantity, and both read status, title
 * and order_no.
 */
package com.dortario.hktravel.bean;

/**
 * 订单（机票、酒店、门票）
 */
public class Order {
	protected String order_no;// 订单号
	/**
	 * Free text shown as is in the order lists; nothing here maps it to fixed states.
	 */
	protected String status;
	protected String title;
	protected int flight_type;// 1:单程 2:往返
	/**
	 * Held as text here, while AirQuery keeps its flight class as an int.
	 */
	protected String flight_class;// 舱位
	protected String origin;
	protected String destination;
	protected String depart_date;
	protected String return_date;
	/**
	 * Passenger counts; 0 when not set.
	 */
	protected int adult;
	protected int kids;
	/**
	 * Hotel fields, read by HotelOrderAdapter.
	 */
	protected String room_type;
	protected String checkin_date;
	protected String checkout_date;
	protected String use_date;// 门票使用日期
	/**
	 * Shown by the tickets list through String.valueOf; 0 when not set.
	 */
	protected int quantity;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFlight_type() {
		return flight_type;
	}

	public void setFlight_type(int flight_type) {
		this.flight_type = flight_type;
	}

	public String getFlight_class() {
		return flight_class;
	}

	public void setFlight_class(String flight_class) {
		this.flight_class = flight_class;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDepart_date() {
		return depart_date;
	}

	public void setDepart_date(String depart_date) {
		this.depart_date = depart_date;
	}

	public String getReturn_date() {
		return return_date;
	}

	public void setReturn_date(String return_date) {
		this.return_date = return_date;
	}

	public int getAdult() {
		return adult;
	}

	public void setAdult(int adult) {
		this.adult = adult;
	}

	public int getKids() {
		return kids;
	}

	public void setKids(int kids) {
		this.kids = kids;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getCheckin_date() {
		return checkin_date;
	}

	public void setCheckin_date(String checkin_date) {
		this.checkin_date = checkin_date;
	}

	public String getCheckout_date() {
		return checkout_date;
	}

	public void setCheckout_date(String checkout_date) {
		this.checkout_date = checkout_date;
	}

	public String getUse_date() {
		return use_date;
	}

	public void setUse_date(String use_date) {
		this.use_date = use_date;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
