/*
 * Full event record that extends Event with what a detail screen needs: stay time, source picture
 * and link, pictures, tickets, a daily journey, comments and related Weibo posts. Every list is
 * stored and returned as the same reference with no copy and no default, so a list the data omits
 * stays null and callers must check for it before iterating.
 */
package com.dortario.hktravel.bean;

import java.util.List;

/**
 * 活动详情，type为1时是节目
 */
public class EventDetails extends Event {
	/**
	 * Kept as a raw int; apart from 1, no value is given a meaning in this class.
	 */
	protected int type;
	protected String stay_time;
	protected String source_pic;
	protected String source_url;
	protected List<Pic> pics;
	protected List<Ticket> tickets;
	protected List<JourneyOfEventDaily> journey;// 按日的行程
	protected List<Comment> comment_list;
	protected List<Wb> related_wb_contents;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public List<JourneyOfEventDaily> getJourney() {
		return journey;
	}

	public void setJourney(List<JourneyOfEventDaily> journey) {
		this.journey = journey;
	}

	public List<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}

	public List<Wb> getRelated_wb_contents() {
		return related_wb_contents;
	}

	public void setRelated_wb_contents(List<Wb> related_wb_contents) {
		this.related_wb_contents = related_wb_contents;
	}
}
