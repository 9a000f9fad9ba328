package com.dortario.hktravel.bean;

import java.util.List;

/**
 * 购物详情
 */
public class ShoppingDetails extends Shopping {
	protected List<PicHotel> pics;
	protected String h_desc;// 简介
	protected List<NearPoi> nearby;
	protected List<Comment> comment_list;
	protected List<Wb> user_wb_contents;
	protected List<Wb> related_wb_contents;
	protected String source_pic;
	protected String source_url;

	public List<PicHotel> getPics() {
		return pics;
	}

	public void setPics(List<PicHotel> pics) {
		this.pics = pics;
	}

	public String getH_desc() {
		return h_desc;
	}

	public void setH_desc(String h_desc) {
		this.h_desc = h_desc;
	}

	public List<NearPoi> getNearby() {
		return nearby;
	}

	public void setNearby(List<NearPoi> nearby) {
		this.nearby = nearby;
	}

	public List<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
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
