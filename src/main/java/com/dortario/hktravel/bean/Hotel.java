/*
 * Hotel point of interest with id, name and a star rating kept as text; getNStars turns that text
 * into a float for display.
 */
package com.dortario.hktravel.bean;

import android.text.TextUtils;

/**
 * 酒店
 */
public class Hotel extends BasicPoi {
	protected String h_id;
	protected String h_name;
	protected String stars;// 星级

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	/**
	 * 星级，供RatingBar使用；空或无法解析时为0
	 */
	public float getNStars() {
		// For example "4.5" gives 4.5f, while null, "" or "four" all give 0f.
		if (!TextUtils.isEmpty(stars)) {
			try {
				return Float.parseFloat(stars);
			} catch (Throwable e) {
				// ignore
			}
		}
		return 0f;
	}
}
