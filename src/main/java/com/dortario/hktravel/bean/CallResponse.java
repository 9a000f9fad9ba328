/*
 * Holds a backend call's return_code; isOk compares it with ServiceDefs.OK_CODE so callers need
 * not know the success value.
 */
package com.dortario.hktravel.bean;

import com.dortario.hktravel.configuration.ServiceDefs;

/**
 * 接口返回状态
 */
public class CallResponse {
	private int return_code;

	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}

	public boolean isOk() {
		return return_code == ServiceDefs.OK_CODE;
	}
}
