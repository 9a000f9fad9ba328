/*
 * Maps order kinds to numeric ids 1 to 4. valueOf(int) returns the matching constant, or TICKET
 * for any other id such as 9.
 */
package com.dortario.hktravel.bean;

public enum OrderTypeEnum {
	AIR_TICKET(1), HOTEL(2), TICKET(3), PAKAGE_TICKET(4);

	private int id;

	private OrderTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static OrderTypeEnum valueOf(int id) {
		for (OrderTypeEnum ote : values()) {
			if (ote.id == id) {
				return ote;
			}
		}
		return TICKET;
	}
}
