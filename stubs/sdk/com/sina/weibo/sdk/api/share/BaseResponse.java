// Stand-in for the Sina Weibo SDK (no real Weibo service behind it).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
