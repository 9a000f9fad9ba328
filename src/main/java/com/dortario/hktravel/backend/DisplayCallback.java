/*
 * Sets out how request outcomes reach the display layer. A request code identifies which request
 * finished. Success passes the returned data, optionally with a list position. Failure passes
 * either a message or the backend's CallResult.
 */
package com.dortario.hktravel.backend;

public interface DisplayCallback {
	/**
	 * 请求成功
	 * 
	 * @param requestCode 请求代码
	 * @param data 返回数据
	 */
	public void displaySuccess(int requestCode, Object data);
	
	/**
	 * 请求成功(带位置)
	 *
	 * @param requestCode 请求代码
	 * @param position 位置
	 * @param data 返回数据
	 */
	public void displaySuccess(int requestCode, int position, Object data);

	/**
	 * 请求失败
	 *
	 * @param requestCode 请求代码
	 * @param message 错误消息
	 */
	public void displayRquestFailure(int requestCode, String message);
	
	/**
	 * 请求失败
	 * 
	 * @param requestCode 请求代码
	 * @param result 结果状态(后端返回)
	 */
	public void displayRquestFailure(int requestCode, CallResult result);
}
