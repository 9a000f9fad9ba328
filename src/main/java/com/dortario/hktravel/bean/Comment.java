/*
 * Plain bean for one user comment: commenter nickname, avatar address, text and creation time, all
 * kept as strings exactly as set, with the time never parsed here.
 */
package com.dortario.hktravel.bean;

/**
 * 用户评论
 */
public class Comment {
	protected String u_nick;// 评论人昵称
	protected String u_face_url;// 评论人头像
	protected String contents;
	protected String create_time;

	public String getU_nick() {
		return u_nick;
	}

	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}

	public String getU_face_url() {
		return u_face_url;
	}

	public void setU_face_url(String u_face_url) {
		this.u_face_url = u_face_url;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
