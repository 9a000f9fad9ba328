// Stand-in for the Sina Weibo SDK (no real Weibo service behind it).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
