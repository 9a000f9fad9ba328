package com.dortario.hktravel.bean;

/**
 * 数据实体类型。各值的具体意义见详情接口
 * 
 */
public enum PoiTypeEnum {
	/** 名称：景点 值1 */
	SPOT(1),

	/** 名称：餐饮 值2 */
	RESTAURANT(2),

	/** 名称：酒店 值3 */
	HOTEL(3),

	/** 名称：购票 值4 */
	TICKET(4),

	/** 名称：近期活动 值5 */
	EVENTS(5),

	/** 名称：行程 值6 */
	PROGRAM(6),

	/** 名称：酒店评论 值7 */
	COMMENT_HOTEL(7),

	/** 名称：购物 值8 */
	SHOPPING(8),

	/** 名称：喜欢 - 行程值3 */
	LIKE_PROGRAM(3),

	/** 名称：喜欢 - 近期活动值4 */
	LIKE_EVENTS(4),

	/** 名称：喜欢 - 购物或购票 值5 */
	LIKE_HOTEL(5),

	/** 名称: 行程列表 - 精选值1 */
	NEARBY_CHOICE(1),

	/** 名称: 行程列表 - 景点值2 */
	NEARBY_SPOT(2),

	/** 名称: 行程列表 - 美食值3 */
	NEARBY_RESTAURANT(3),

	/** 名称: 行程列表 - 酒店值4 */
	NEARBY_HOTEL(4);

	private int id;

	private PoiTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Several constants share ids, and the scan returns the first declared match: 3 gives HOTEL,
	 * never LIKE_PROGRAM; unknown ids give SPOT.
	 */
	public static PoiTypeEnum valueOf(int id) {
		for (PoiTypeEnum pte : values()) {
			if (pte.id == id) {
				return pte;
			}
		}
		return SPOT;
	}
}
