package com.dortario.hktravel.bean;

/**
 * No lookup from id back to a constant is defined here; ids only go out through getId().
 */
public enum AdPosEnum {

	/** 启动页 */
	SPLASH(1),

	/** 浮动 */
	FLOAT_BOTTOM(2),

	/** 降落页焦点图 */
	HOME_FOCUS(3),

	/** 降落页广告位 */
	HOME_OP(4),

	/** 降落页底部MENU */
	HOME_BOTTOM(5),

	/** 美食焦点图 */
	FOOD_FOCUS(6),

	/** 赶订机票 */
	TICKET_GO(7);

	private int id;

	private AdPosEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
