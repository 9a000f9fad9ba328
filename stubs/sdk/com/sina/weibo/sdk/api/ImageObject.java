// Stand-in for the Sina Weibo SDK (no real Weibo service behind it).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
