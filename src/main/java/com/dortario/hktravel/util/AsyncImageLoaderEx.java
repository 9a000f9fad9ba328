/*
 * Follows the same fetch-and-cache path as AsyncImageLoader, but MAX_SIZE is 1024 * 128 instead of
 * 1024 * 512, and the callback receives only the Drawable. A cache hit returns the Drawable at
 * once. A miss returns null and starts a thread that reads the stored file, downloads it, or
 * decodes straight from the network. The thread then caches the result in a soft reference and
 * posts it to a Handler made on the calling thread. Each instance has its own cache, so two
 * loaders do not share images.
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
public class AsyncImageLoaderEx {
	
	private static final int MAX_SIZE = 1024 * 128; //  最大容量
	
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	private Context ctx;
	
	public AsyncImageLoaderEx(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * The callback gets no address, so a callback shared by many requests cannot tell which one
	 * finished.
	 */
	public Drawable loadDrawable(final String imageUrl, final String tag, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj);
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		
		return null;
	}
	
	/**
	 * filename is MD5.hex of the address, so one address always maps to one stored file. MAX_SIZE
	 * is passed both when reading that file back and when downloading.
	 */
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
		// Fallback for exceptions and a null bitmap; loadDrawable caches it like a real image.
		return ctx.getResources().getDrawable(R.drawable.empty);
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

}
