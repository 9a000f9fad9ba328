/*
 * Holds the full detail record for one spot on top of the fields inherited from Spot: lists of
 * pictures, tickets, package tickets, comments, nearby points and two Wb lists, plus string fields
 * for times and source. Getters return the stored reference and setters replace it, with no
 * copying or null checks. A caller that changes a returned list therefore changes this object's
 * state.
 */
package com.dortario.hktravel.bean;

import java.util.List;

/**
 *	景点详细信息
 */
public class SpotDetails extends Spot{

	protected String wb_id;
	protected String wb_keyword;
	/**
	 * Kept as an unparsed string, so any check of its date format falls on whoever reads it.
	 */
	protected String create_time;
	protected List<Pic> pics;
	/**
	 * Shares the Ticket type with package_tickets, but the two are separate lists, and setting one
	 * leaves the other untouched.
	 */
	protected List<Ticket> tickets;
	protected List<Comment> comment_list;
	protected List<NearPoi> nearby;
	/**
	 * Both Wb lists hold the same element type and are told apart only by the field they sit in.
	 */
	protected List<Wb> user_wb_contents;
	protected List<Wb> related_wb_contents;
	protected List<Ticket> package_tickets;
	protected String stay_time;
	protected String source_pic;
	protected String source_url;
	
	public String getWb_id() {
		return wb_id;
	}
	public void setWb_id(String wb_id) {
		this.wb_id = wb_id;
	}
	public String getWb_keyword() {
		return wb_keyword;
	}
	public void setWb_keyword(String wb_keyword) {
		this.wb_keyword = wb_keyword;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public List<Pic> getPics() {
		return pics;
	}
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	public List<Ticket> getTickets() {
		return tickets;
	}
	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}
	public List<Comment> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}
	public List<NearPoi> getNearby() {
		return nearby;
	}
	public void setNearby(List<NearPoi> nearby) {
		this.nearby = nearby;
	}
	public List<Wb> getUser_wb_contents() {
		return user_wb_contents;
	}
	public void setUser_wb_contents(List<Wb> user_wb_contents) {
		this.user_wb_contents = user_wb_contents;
	}
	public List<Wb> getRelated_wb_contents() {
		return related_wb_contents;
	}
	public void setRelated_wb_contents(List<Wb> related_wb_contents) {
		this.related_wb_contents = related_wb_contents;
	}
	public List<Ticket> getPackage_tickets() {
		return package_tickets;
	}
	public void setPackage_tickets(List<Ticket> package_tickets) {
		this.package_tickets = package_tickets;
	}
	public String getStay_time() {
		return stay_time;
	}
	public void setStay_time(String stay_time) {
		this.stay_time = stay_time;
	}
	public String getSource_pic() {
		return source_pic;
	}
	public void setSource_pic(String source_pic) {
		this.source_pic = source_pic;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	
	
	
	
}
