/*
 * Holds the integer return_code of a backend call; toString renders it as "return_code: " followed
 * by the number.
 */
package com.dortario.hktravel.backend;

/**
 * 后端返回的结果状态
 */
public class CallResult {
	private int return_code;

	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}

	@Override
	public String toString() {
		return "return_code: " + return_code;
	}
}
