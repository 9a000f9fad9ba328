/*
 * Home navigation entry pairing a label and a drawable id with the Intent to launch and a type
 * string; the Intent is stored by reference, so changing it later changes the entry.
 */
package com.dortario.hktravel.bean;

import android.content.Intent;

/**
 * 首页导航项
 */
public class MainNavItem {
	private String name;
	private int imgId;
	private Intent target;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public Intent getTarget() {
		return target;
	}

	public void setTarget(Intent target) {
		this.target = target;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
