/*
 * Builds one DisplayImageOptions per instance and passes it to the shared ImageLoader on every
 * display call.
 */
package com.dortario.hktravel.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads images through the ImageLoader that MyApplication configures, cached in memory and on
 * disc. The placeholder shows while loading, on failure and for a blank url.
 */
public class PictureLoader {

	private DisplayImageOptions options;

	public PictureLoader(int placeholder) {
		options = new DisplayImageOptions.Builder().showStubImage(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void displayImage(String url, ImageView imageView) {
		// A url that StringHelper.isBlank accepts is passed as null, so the empty-uri placeholder
		// shows instead of a failed fetch.
		ImageLoader.getInstance().displayImage(StringHelper.isBlank(url) ? null : url, imageView, options);
	}
}
