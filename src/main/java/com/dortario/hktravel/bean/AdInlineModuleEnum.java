/*
 * Maps ad insertion module kinds to ids 1 to 5. valueOf(int) returns the matching constant, or
 * SPOT for any other id such as 0 or 6.
 */
package com.dortario.hktravel.bean;

/**
 * 广告插入模块类型
 *
 */
public enum AdInlineModuleEnum {

    /** 景点 */
    SPOT(1),
    /** 美食 */
    RESTAURANT(2),
    /** 酒店 */
    HOTEL(3),
    /** 近期活动 */
    EVENTS(4),
    /**  当季推荐 - 美食展*/
    PROGRAM(5);

	private int id;

	private AdInlineModuleEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static AdInlineModuleEnum valueOf(int id) {
		for (AdInlineModuleEnum aime : values()) {
			if (aime.id == id) {
				return aime;
			}
		}
		return SPOT;
	}
}
