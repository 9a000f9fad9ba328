/*
 * Loads images by address. It returns a cached Drawable at once while its soft reference still
 * holds one; otherwise it fetches on a new thread and hands the result to an ImageCallback. The
 * fetch reads the stored file named by MD5.hex of the address when it exists, or downloads and
 * stores it through ImageFileHelper, passing MAX_SIZE as the limit. When
 * ImageFileHelper.hasSdcard() is false, it decodes straight from the network. Any failure yields
 * R.drawable.empty, and that fallback is cached too.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.dortario.hktravel.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步下载图片 类
 */
public class AsyncImageLoader {

	private static final int MAX_SIZE = 1024 * 512; // 最大容量

	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	private Context ctx;

	public AsyncImageLoader(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns null whenever a fetch is started, and the caller must wait for the callback. The
	 * Handler is created here, so the callback runs on the calling thread, which needs a Looper.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};

		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// The cache is filled on the worker thread, so two calls for the same address
				// before the first finishes each start a fetch.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();

		return null;
	}

	protected Drawable loadImageFromUrl(String url) {
		String filename = MD5.hex(url);
		try {
			if (!ImageFileHelper.hasSdcard()) {
				try (InputStream in = new URL(url).openStream()) {
					return Drawable.createFromStream(in, "src");
				}
			}

			Bitmap bmp = null;
			if (ImageFileHelper.exists(filename)) {
				bmp = ImageFileHelper.read(filename, MAX_SIZE);
			} else {
				bmp = ImageFileHelper.loadImageFromUrl(url, filename, MAX_SIZE);
			}

			if (null != bmp) {
				return new BitmapDrawable(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception or when no bitmap was produced.
		return ctx.getResources().getDrawable(R.drawable.empty);
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

}
