/*
 * Weibo post bean: author nickname and avatar, text, creation time and two picture addresses in
 * thumbnail and middle sizes. All values are strings kept as set and created_at is not parsed, so
 * display code decides how to show the time and which picture size to load.
 */
package com.dortario.hktravel.bean;

/**
 * 微博
 */
public class Wb {
	protected String nick;
	protected String avatar;// 头像
	protected String text;
	protected String created_at;
	protected String thumbnail_pic;// 缩略图
	protected String bmiddle_pic;// 中图

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}
}
