/*
 * Keeps decoded bitmaps in memory, keyed by the string MD5.hex makes from each URL, up to a fixed
 * number of entries, and fills misses from local image files or the network through
 * ImageFileHelper. getImage returns a cached bitmap and refreshes its timestamp, or hands the miss
 * to put. put reads or downloads the image, evicts the entry with the oldest timestamp through
 * eliminate when the map is full, then stores the new one. The recycle methods free a bitmap's
 * pixel memory and drop its entry, so callers must not draw that bitmap afterwards.
 */
package com.dortario.hktravel.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageCache {
	/**
	 * Keyed by URL digest, not by URL; sized capacity + 1 so that reaching capacity does not
	 * trigger a rehash.
	 */
	protected Map<String, CachedImageWrapper> imageCache;
	/**
	 * Default of 5 entries, kept by the no-argument constructor.
	 */
	protected int capacity = 5;
	/**
	 * 0 means images are decoded at full size; a positive value is a byte budget used to pick a
	 * downsampling factor.
	 */
	protected long maxImageSize = 0;
		
	public ImageCache() {
		this.imageCache = new HashMap<String, CachedImageWrapper>(
				capacity + 1);
	}
	
	/**
	 * Capacity is clamped to at least 1 and a negative size limit becomes 0, so eliminate always
	 * has an entry to remove when called.
	 */
	public ImageCache(int capacity,int maxImageSize) {
		if (capacity > 0)
			this.capacity = capacity;
		else
			this.capacity = 1;
		
		if (maxImageSize < 0)
			this.maxImageSize = 0;
		else
			this.maxImageSize = maxImageSize;
		
		this.imageCache = new HashMap<String, CachedImageWrapper>(
				this.capacity + 1);
	}
	
	public boolean containsKey(String url) {
		String digest = MD5.hex(url);
		return imageCache.containsKey(digest);
	}
	
	/**
	 * A URL not starting with "http" (any case) is treated as a local path and returned as is;
	 * otherwise the path of the digest-named file is returned whether or not that file exists.
	 */
	public String getImageLocalUrl(String url) {
		if(!url.toLowerCase().startsWith("http")) return url;
		String digest = MD5.hex(url);
		return ImageFileHelper.getFilename(digest);
	}
	
	public Bitmap getImage(String url) {
		String digest = MD5.hex(url);
		Bitmap bmp = null;
		if (imageCache.containsKey(digest)) {
			CachedImageWrapper ci = imageCache.get(digest);
			ci.update();
			bmp = ci.getBmp();
		} else {
			// A miss loads the image and also inserts it, so the next call for this URL is a hit.
			bmp = put(url);
		}
		return bmp;
	}

	/**
	 * Tries, in order, the URL itself as a file name, then the digest-named file, then a download;
	 * a read that returns null also falls through to the download. A null result is still cached.
	 */
	public Bitmap put(String url) {
		String digest = MD5.hex(url);
		Bitmap bmp = null;
		
		if (ImageFileHelper.exists(url)) {
			bmp = ImageFileHelper.read(url,maxImageSize);
			if(bmp == null) 				
				bmp = loadImage(url, digest);
		} else {
			if (ImageFileHelper.exists(digest)) {
				bmp = ImageFileHelper.read(digest,maxImageSize);
				if(bmp == null) 				
					bmp = loadImage(url, digest);
			} else {
				bmp = loadImage(url, digest);
			}
		}
		
		// Evicting before inserting keeps the map at no more than capacity entries.
		if (imageCache.size() >= capacity) {
			eliminate();
		}
		CachedImageWrapper ci = new CachedImageWrapper(digest, bmp, 
				System.currentTimeMillis());
		imageCache.put(digest, ci);
		return bmp;
	}

	/**
	 * Matches by reference, so only the cached instance is freed. The loop stops right after
	 * removing, because continuing to iterate after a direct map removal would throw
	 * ConcurrentModificationException.
	 */
	public void recycle(Bitmap bmp) {
		Iterator<Map.Entry<String, CachedImageWrapper>> cis = imageCache
				.entrySet().iterator();
		Map.Entry<String, CachedImageWrapper> entry;
		CachedImageWrapper ci;
		while (cis.hasNext()) {
			entry = cis.next();
			ci = entry.getValue();
			if (ci.getBmp() != null) {
				if (ci.getBmp() == bmp) {
					ci.getBmp().recycle();
					imageCache.remove(ci.key);
					break;
				}
			}
		}
	}
	
	public void recycle(String url) {
		String digest = MD5.hex(url);
		if(containsKey(url)) {
			// getImage here also refreshes the entry's timestamp just before it is freed. An entry
			// whose bitmap is null is left in the map.
			Bitmap bmp = getImage(url);
			if(bmp != null) {
				bmp.recycle();
				imageCache.remove(digest);
			}
		}
	}

	/**
	 * Picks the unbounded download when no size limit is set, else the size-limited one.
	 */
	protected Bitmap loadImage(String url, String digest) {
		return maxImageSize ==0 ?
				ImageFileHelper.loadImageFromUrl(url, digest) : 
				ImageFileHelper.loadImageFromUrl(url, digest, maxImageSize);
	}

	/**
	 * Sorts a copy of all entries by ascending timestamp and removes the first. The map must not
	 * be empty, or get(0) throws; put only calls this when size is at least capacity, which is at
	 * least 1.
	 */
	protected void eliminate() {
		// LRU: evict the least recently used image
		Iterator<Map.Entry<String, CachedImageWrapper>> cis = imageCache
				.entrySet().iterator();
		Map.Entry<String, CachedImageWrapper> entry;
		List<CachedImageWrapper> lst = new LinkedList<CachedImageWrapper>();
		CachedImageWrapper ci;
		while (cis.hasNext()) {
			entry = cis.next();
			lst.add(entry.getValue());
		}
		Collections.sort(lst);

		ci = lst.get(0);
		if (ci.getBmp() != null)
			ci.getBmp().recycle();
		
		imageCache.remove(ci.key);
	}
	
	/**
	 * Holds a cached bitmap with its digest key and last-access time; only the timestamp decides
	 * eviction order, and accessedCount, starting at 1, is not consulted by the cache.
	 */
	public class CachedImageWrapper implements Comparable<CachedImageWrapper> {
		private String key;
		private Bitmap bmp;
		private long timestamp;
		private int accessedCount = 1;

		public CachedImageWrapper(String id, Bitmap bmp, long timestamp) {
			this.key = id;
			this.bmp = bmp;
			this.timestamp = timestamp;
		}

		public String getId() {
			return key;
		}

		public void setId(String id) {
			this.key = id;
		}

		public Bitmap getBmp() {
			return bmp;
		}

		public void setBmp(Bitmap bmp) {
			this.bmp = bmp;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		/**
		 * Called on each cache hit, so a frequently read image moves to the back of the eviction
		 * order.
		 */
		public void update() { 
			this.timestamp = System.currentTimeMillis(); 
			this.accessedCount++;
		}
		
		public int getAccessedCount() {
			return accessedCount;
		}

		public void setAccessedCount(int accessedCount) {
			this.accessedCount = accessedCount;
		}

		@Override
		public int compareTo(CachedImageWrapper another) {
			// Orders entries by timestamp, oldest first, which is what eliminate relies on.
			return (int)(this.timestamp - another.timestamp);
		}
	}
}
