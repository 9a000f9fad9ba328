/*
 * Reads and writes image files in one directory on external storage and downloads images by URL,
 * saving them there under a digest name when storage is mounted. A name starting with "/" is used
 * as an absolute path; any other name becomes fullPath + name + ".png". Downloads are attempted
 * only for URLs that pass checkUrl. The size-limited readers downsample by the ratio of file bytes
 * to the byte limit.
 */
package com.dortario.hktravel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFileHelper {
	private static boolean hasSdcard = false;
	private static String dirSdcard = null;
	public static final String PATH = "/itravel/images/";
	public static final String EXT = ".png";
	private static String fullPath;
	private static final String TAG = "ImageFileHelper";

	static {
		// The mounted state is read once when the class loads, so later mounts or unmounts are not
		// seen. The directory is created even when storage is not mounted.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			hasSdcard = true;
		} else {
			hasSdcard = false;
		}
		
		dirSdcard = Environment.getExternalStorageDirectory().toString();
		fullPath = dirSdcard + PATH;
		md(fullPath);
	}
	
	/**
	 * Writes PNG at quality 100 under the mapped name; a zero-length result is deleted, and IO
	 * errors are only printed.
	 */
	public static void save(Bitmap img,String filename) {
		FileOutputStream out = null;
		try {
	        File f = new File(ImageFileHelper.getFilename(filename));
	        f.createNewFile();
	        out = new FileOutputStream(f);
	        img.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	        if(f.length() == 0)
	        	f.delete();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (out != null) {
	    		try{ out.close();}catch(IOException ioe){ioe.printStackTrace();}
	    	}
	    }
	}
	
	/**
	 * With a limit, inSampleSize is the file size divided by the limit, rounded up and at least 1:
	 * a 250000-byte file with a 100000 limit gives 3, decoding every third pixel per side. Decode
	 * errors in this branch are caught and return null.
	 */
	public static Bitmap read(String filename,long maxSize) {
		String fn = filename;
		if(!filename.startsWith("/")) {
			fn = ImageFileHelper.getFilename(filename);
		}
		
		Log.d(TAG, "loading image: "+fn);
		
		File f = new File(fn);
		long size = f.length();
		Bitmap dst = null;
		if (maxSize == 0) {
			dst = BitmapFactory.decodeFile(fn);
		} else {
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 int s = (int)Math.ceil((double) size / maxSize);
			 if(s <= 1) s =1;
			 options.inSampleSize = s;
			 try{ 
				 dst = BitmapFactory.decodeFile(fn,options);
			 }catch(Exception e) {e.printStackTrace();}
		}
		
		return dst;
	}
	
	/**
	 * Decodes straight from the network stream, then saves the bitmap under the digest if storage
	 * is mounted. Any exception, including a failed save, returns null.
	 */
	public static Bitmap loadImageFromUrl(String url,String digest) {
		Bitmap bmp = null;
		Log.d(TAG, "loading image: "+url);
		if(checkUrl(url)) {
		    try (InputStream in = new URL(url).openStream()) {
		    	bmp = BitmapFactory.decodeStream(in);
		    	if (ImageFileHelper.hasSdcard()) {
		            save(bmp, digest);
		        }
		    }catch(Exception e) {
		    	Log.d(TAG, e.getMessage());
		    	bmp = null;
		    }
		}
	    return bmp;
	}
	
	/**
	 * Needs storage to bound memory: without it this falls back to the unbounded loader. The image
	 * is saved to the digest file first, then decoded from disk; at or above maxSize it is sampled
	 * by the same rounded-up ratio as read.
	 */
	public static Bitmap loadImageFromUrl(String url,String digest,long maxSize) {
		Bitmap bmp = null;
		if(!checkUrl(url)) return bmp;
		if(!hasSdcard()) return loadImageFromUrl(url,digest);
		
		 try {
			 if (ImageFileHelper.hasSdcard()) {
				 String filename = ImageFileHelper.getFilename(digest);
				 long size = downloadImageToFile(url, digest);
			     if (size < maxSize) {
					 bmp = BitmapFactory.decodeFile(filename);
				 } else {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 int s = (int)Math.ceil((double) size / maxSize);
					 options.inSampleSize = s;
					 bmp = BitmapFactory.decodeFile(filename, options);
				 }
			 } else {   
				 URL mUrl = new URL(url);
			     bmp = BitmapFactory.decodeStream(mUrl.openStream());
			 }
		}catch(Exception e) {
		    	Log.d(TAG, e.getMessage());
		    	bmp = null;
		}
		return bmp;
	}
	
	/**
	 * The first connection is used only to log the content length; the bytes come from a second
	 * stream on the same URL. Returns the number of bytes written, or 0 after any failure.
	 */
	public static long downloadImageToFile(String url,String digest) {
		long total = 0;
		String filename = ImageFileHelper.getFilename(digest);
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			int lenghtOfFile = conn.getContentLength();
			Log.d(TAG, "Lenght of file: " + lenghtOfFile);
			try (InputStream input = new BufferedInputStream(u.openStream());
					OutputStream output = new FileOutputStream(filename)) {
				byte data[] = new byte[1024];

				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
				}

				output.flush();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			total = 0;
		}
		
		return total;
	}
	
	/**
	 * Same as the bitmap loader but returns a Drawable; saving assumes the stream decoded to a
	 * BitmapDrawable, and any exception yields null.
	 */
	public static Drawable loadDrawableFromUrl(String url,String digest) {
		Drawable d = null;
		Log.d(TAG, "loading image: "+url);
		if(checkUrl(url)) {
			try (InputStream in = new URL(url).openStream()) {
					d = Drawable.createFromStream(in,"src");
					if (ImageFileHelper.hasSdcard()) {
						Bitmap bmp = ((BitmapDrawable)d).getBitmap();
						save(bmp,digest);
					}
				}catch(Exception e) {
					Log.d(TAG, e.getMessage());
					d = null;
				}
		}
		return d;	
	}
	
	/**
	 * Uses the same absolute-or-mapped rule as read, so exists(digest) checks fullPath + digest +
	 * ".png".
	 */
	public static boolean exists(String filename) {
		File f = null;
		if(filename.startsWith("/")) {
			f = new File(filename);
		} else {
			f = new File(getFilename(filename));	
		}
		return f.exists();
	}
	
	public static boolean hasSdcard() {
		return hasSdcard;
	}
	
	/**
	 * Accepts only names ending in .png, .jpg, .bmp or .gif, ignoring case; a URL with a query
	 * after the extension is rejected.
	 */
	public static boolean checkUrl(String filename) {
		boolean checked = false;
		if(filename == null || filename.trim().length() == 0) return checked;
		String s = filename.toLowerCase();
		if(s.endsWith(".png") ||
		   s.endsWith(".jpg") ||
		   s.endsWith(".bmp") ||
		   s.endsWith(".gif") 
		)
			checked = true;
		
		return checked;
	}
	
	/**
	 * For example, "abc" maps to fullPath + "abc.png".
	 */
	public static String getFilename(String prefix) {
		return fullPath + prefix + EXT;
	}
	
	/**
	 * Returns true if the directory already existed or was created.
	 */
	private static boolean md(String dir) {
		File f = new File(dir);
		return f.exists() ? true : f.mkdirs();
	}
}
