/*
 * Gives the two Wb kinds integer ids, and valueOf(int) maps an id back to its constant.
 */
package com.dortario.hktravel.bean;

public enum WbTypeEnum {
	/** 官方 */
	OFFICE(1),
	/** 相关 */
	RELATED(2);
	
	private int id;
	
	private WbTypeEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public static WbTypeEnum valueOf(int _id) {
		for (WbTypeEnum wte : values()) {
			if(wte.id == _id) {
				return wte;
			}
		}
		
		// Any unmatched id, such as 0 or 3, yields RELATED.
		return WbTypeEnum.RELATED;
	}
}
