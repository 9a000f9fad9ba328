/*
 * Process-wide store of session and catalogue data kept in static fields, filled by setters
 * elsewhere and read through static getters from any screen. onCreate sets the shared context
 * first, starts push, restores a saved Weibo token and app login token when one is stored, and
 * configures the image loader. hasLogined needs both tokens to be present. Floating ads match a
 * screen type when their put range holds that type's id or the All id; getFloatAd picks at random
 * among matches, while getFirstFloatAd takes list order. getBmp(int) gates the shared ad bitmap by
 * put range and a stored show time.
 */
package com.dortario.hktravel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.bean.SpinnerItem;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.LocationManager;
import com.dortario.hktravel.util.SharedPerf;
import com.dortario.hktravel.wb.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.cookie.Cookie;

public class MyApplication extends Application {

	private static MyApplication instance;
	/**
	 * Set in onCreate and null before then, so static getters that need it work only after the
	 * application is created.
	 */
	private static Context context;
	/**
	 * Placeholder returned by getAppDeviceId until setDeviceId is called.
	 */
	private static String deviceId = "_unknown_device_id_";
	private static Oauth2AccessToken wbToken;
	private static String loginToken;

	private static List<Category> eventCats;

	private static Cookie cookie;
	private static Bitmap bmp;
	private static ArrayList<SpinnerItem> foodCats;
	private static ArrayList<SpinnerItem> spotCats;
	private static List<Zone> zones;
	private static List<Zone> cities;

	private static List<Ad> floatAds;

	private static DisplayMetrics display;

	/**
	 * Screen type ids the ad bitmap may appear on; the All id matches every screen, see
	 * getBmp(int).
	 */
	private static List<Integer> listPutRange;

	protected static LocationManager lm;

	public static DisplayMetrics getDisplayMetrics() {
		return display;
	}

	public static void setDisplay(DisplayMetrics m) {
		display = m;
	}

	public static void setCookie(Cookie cookie) {
		MyApplication.cookie = cookie;
	}

	public static Cookie getCookie() {
		return cookie;
	}

	public static Bitmap getBmp() {
		return bmp;
	}

	public static void setBmp(Bitmap bmp) {
		MyApplication.bmp = bmp;
	}


	public static ArrayList<SpinnerItem> getFoodCats() {
		return foodCats;
	}

	public static void setFoodCats(ArrayList<SpinnerItem> foodCats) {
		MyApplication.foodCats = foodCats;
	}

	public static ArrayList<SpinnerItem> getSpotCats() {
		return spotCats;
	}

	public static void setSpotCats(ArrayList<SpinnerItem> spotCats) {
		MyApplication.spotCats = spotCats;
	}

	public static List<Zone> getZones() {
		return zones;
	}


	public static void setZones(List<Zone> zones) {
		MyApplication.zones = zones;
	}

	public static List<Zone> getCities() {
		return cities;
	}


	public static void setCities(List<Zone> cities) {
		MyApplication.cities = cities;
	}


	public static List<Ad> getFloatAds() {
		return floatAds;
	}

	/**
	 * Collects every ad whose put range holds the All id or type's id. It returns null for no
	 * match, the single ad for one match, or a random pick for several. With three matches,
	 * nextInt(3) gives index 0, 1 or 2. A null or empty floatAds yields null.
	 */
	public static Ad getFloatAd(AdRangeEnum type) {

		Ad ad =  null;
		List<Ad> list = new ArrayList<Ad>();
		if (floatAds != null && floatAds.size() > 0) {
			for (Ad f : floatAds) {
				if(f.getPut_range_list().contains(AdRangeEnum.All.getId()) || f.getPut_range_list().contains(type.getId())) {
					list.add(f);
				}
			}
		}
		if(list .size() == 0) {
			ad = null;
		} else if(list .size() == 1) {
			ad = list .get(0);
		} else {
			// Seeding from the clock gives a different sequence on each call.
			Random r = new Random(System.currentTimeMillis());
			// 这样产生的int >= 0, < size(list)
			int index = r.nextInt(list.size());
			ad = list.get(index);
		}
		return ad;
	}

	/**
	 * Uses the same match rule as getFloatAd but returns the first match in list order, so
	 * repeated calls give the same ad while the list is unchanged.
	 */
	public static Ad getFirstFloatAd(AdRangeEnum type) {
		if (floatAds != null && floatAds.size() > 0) {
			for (Ad f : floatAds) {
				if(f.getPut_range_list().contains(AdRangeEnum.All.getId()) ||
						f.getPut_range_list().contains(type.getId())){
					return f;
				}
			}
		}
		return null;
	}


	public static void setFloatAds(List<Ad> floatAds) {
		MyApplication.floatAds = floatAds;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		MyApplication.deviceId = deviceId;
	}

	public static Oauth2AccessToken getWbToken() {
		return wbToken;
	}

	public static void setWbToken(Oauth2AccessToken wbToken) {
		MyApplication.wbToken = wbToken;
	}

	public static String getLoginToken() {
		return loginToken;
	}

	/**
	 * Logged in only when a Weibo token with non-empty text and a non-empty app login token are
	 * both held; either one alone gives false.
	 */
	public static boolean hasLogined() {
		return wbToken != null && (!TextUtils.isEmpty(wbToken.getToken()))
				&& (!TextUtils.isEmpty(loginToken));
	}

	public static void setLoginToken(String loginToken) {
		MyApplication.loginToken = loginToken;
	}

	public static List<Category> getEventCats() {
		return eventCats;
	}

	public static void setEventCats(List<Category> eventCats) {
		MyApplication.eventCats = eventCats;
	}

	protected static SimpleLocation loc;

	public static SimpleLocation getLoc() {
		return loc;
	}

	public static void setLoc(SimpleLocation loc) {
		// Null is ignored so the last known location stays available.
		if (loc != null) {
			MyApplication.loc = loc;
		}
	}

	/**
	 * Sizes the memory cache at a tenth of the heap limit: a 64 MB limit gives 67,108,864 / 10 =
	 * 6,710,886 bytes. Loads run on three threads and take the newest request first (LIFO).
	 */
	private void initImageLoader() {
		// 只存入内存当中的图片最大HeapSize
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);
		MemoryCacheAware<String, Bitmap> memoryCache;
		// LruMemoryCache is used from API 9 (Gingerbread) up; older devices fall back to
		// LRULimitedMemoryCache.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3).threadPriority(3)
				.memoryCache(memoryCache).memoryCacheSize(memoryCacheSize)
				.discCacheSize(50 * 1024 * 1024) // 50M的缓存空间
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(1000)
				.build();
		ImageLoader.getInstance().init(config);

		L.disableLogging();
	}

	private void initJPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the token reads below, which pass this static context to
		// AccessTokenKeeper.
		MyApplication.context = this;

		// 极光推送
		initJPush();

		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
		// An empty stored Weibo token means there is no saved session. Only a non-empty token
		// restores both tokens; otherwise hasLogined stays false.
		if (!"".equalsIgnoreCase(token.getToken())) {
			MyApplication.setWbToken(token);

			String appLoginToken = AccessTokenKeeper.readAppLoginToken(context);

			MyApplication.setLoginToken(appLoginToken);
		}
		initImageLoader();
	}

	public static List<Integer> getListPutRange(int type) {
		return listPutRange;
	}

	public static void setListPutRange(List<Integer> listPutRange) {
		MyApplication.listPutRange = listPutRange;
	}

	/**
	 * Returns a copy of bmp only when listPutRange holds type or 0, and more than 30 minutes
	 * (1,800,000 ms) have passed since the stored ad show time, and then records the show time.
	 * Otherwise it returns null. Shown at time T, the image comes back from T + 1,800,001 ms on.
	 * Each screen gets its own copy, so it may recycle it without harming the next screen.
	 */
	public static Bitmap getBmp(int type) {
		if (listPutRange != null && listPutRange.size() > 0 && bmp != null) {
			if (listPutRange.contains(type) || listPutRange.contains(AdRangeEnum.All.getId())) {
				//检查bmp是否过期
				long loadTime = SharedPerf.getAdShowTime();
				if((new Date().getTime() - 30 * 60 * 1000) > loadTime) {
					SharedPerf.saveAdShowTime();
					// Passing false makes the copy immutable.
					return bmp.copy(bmp.getConfig(), false);
				}
			}
		}
		return null;
	}
}
