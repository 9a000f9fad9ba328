package com.dortario.hktravel.bean;

/**
 * 行程类别名称—>值
 * 
 */
public enum JourneyTypeEnum {
    /** 名称：游玩 值1 */
    PLAYING(1),

	/** 名称：饮食 值2 */
	EATING(2),

	/** 名称：活动 值3 */
	EVENT(3),

	/** 名称：购物 值4 */
	SHOPPING(4),

	/** 名称：住宿 值5 */
	LODGING(5),

	/** 名称：购票 值6 */
	TICKET(6),
    /** 名称: 酒店 值 7 */
	HOTEL(7);

	private int id;

	private JourneyTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Ids outside 1 to 7 fall back to PLAYING, so an unknown type looks the same as a real 1.
	 */
	public static JourneyTypeEnum valueOf(int id) {
		for (JourneyTypeEnum jte : values()) {
			if (jte.id == id) {
				return jte;
			}
		}
		return PLAYING;
	}
}
