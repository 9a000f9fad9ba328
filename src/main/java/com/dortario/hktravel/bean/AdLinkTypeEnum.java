/*
 * Maps ad link kinds to ids 1 and 2. valueOf(int) returns the match, or OUTER for any other id
 * such as 0.
 */
package com.dortario.hktravel.bean;

/**
 * 广告连接类型
 * 
 */
public enum AdLinkTypeEnum {

	/** 插入链接 */
	INLINE(1),
	/** 外部链接 */
	OUTER(2);

	private int id;

	private AdLinkTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static AdLinkTypeEnum valueOf(int id) {
		for (AdLinkTypeEnum alte : values()) {
			if (alte.id == id) {
				return alte;
			}
		}
		return OUTER;
	}
}
