/*
 * Region tree node: zone_list holds child zones of the same type, so a whole tree can travel as
 * one Serializable extra. The choice flag is not transient, so a passed tree keeps its selection.
 */
package com.dortario.hktravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地区，zone_list为下级地区
 */
public class Zone implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String zone_id;
	protected String code;// 机场代码
	protected List<Zone> zone_list;
	private boolean choice;// 是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Zone> getZone_list() {
		return zone_list;
	}

	public void setZone_list(List<Zone> zone_list) {
		this.zone_list = zone_list;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
