/*
 * Runs the app's launch sequence: onCreate stores the display metrics in MyApplication, starts a
 * background thread that fetches startup data, and schedules the switch to Main on uiHandler. The
 * thread works in a fixed order: device id, splash ad, HOME_FOCUS ads, zone and category lists,
 * then FLOAT_BOTTOM ads. An exception from any step after the device id skips every step that
 * follows it. The splash ad image reaches the screen through the shared bmp field, which is
 * written off the main thread and then applied by uiHandler.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.AdService;
import com.dortario.hktravel.backend.DeviceService;
import com.dortario.hktravel.backend.EventService;
import com.dortario.hktravel.backend.FoodService;
import com.dortario.hktravel.backend.SpotService;
import com.dortario.hktravel.backend.TicketService;
import com.dortario.hktravel.backend.ZoneService;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.SpinnerItem;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.DataCache2LocalFileHelper;
import com.dortario.hktravel.util.DeviceKeeper;
import com.dortario.hktravel.util.ImageCache;
import com.dortario.hktravel.util.NetWorkBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shows the splash layout for DELAY ms and then opens Main, unless the splash was closed first.
 * Meanwhile a worker thread loads the device id, ads and basic data into MyApplication, but only
 * when the network is connected.
 */
public class Splash extends Activity {
	/**
	 * Milliseconds from onCreate until Main is started; the worker thread is never awaited, so
	 * Main can open before the startup data has arrived.
	 */
	private static final int DELAY = 3000;
	private static final String TAG = "Splash";
	
	private Splash instance;
	/**
	 * Written by the worker thread on a cache hit or by GetRemotePhotoTask, and read on the main
	 * thread when uiHandler handles its message.
	 */
	private Bitmap bmp;
	ImageCache cache = new ImageCache(1, 1<<20);
	
	/**
	 * Created during activity construction on the main thread, so it runs there. Every message,
	 * whatever its what value, just puts the current bmp into the fullscreen image; the delayed
	 * launch of Main is posted to this handler too.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ImageView img = (ImageView)findViewById(R.id.fullscreen_content);
			img.setImageBitmap(bmp);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		//1.设置宽高和密度
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics are stored before the worker starts, so they are set even when the network
		// is down.
		Display display = getWindowManager().getDefaultDisplay(); 
		display.getMetrics(dm);
		MyApplication.setDisplay(dm);
		findViewById(R.id.fullscreen_content);
		
		// A plain thread that is not tied to the activity lifecycle, so it keeps running after the
		// splash finishes.
		new Thread(){
			public void run() {
				// The receiver is only used to ask for connectivity; when offline nothing is
				// fetched and MyApplication keeps whatever it already holds.
				NetWorkBroadcastReceiver receiver = new NetWorkBroadcastReceiver(Splash.this);
				if (receiver.isConnected()) {
					try {
						checkAndSetDeviceId(); //2. 获取设备id
						getAndShowAd(); //3. 获取和展示广告图
						
						List<Ad> ads = getFocusAds(); //4. 首页焦点图获取
						// Only a non-empty result is written, so an empty or null fetch leaves the
						// previously saved main_ad.ser in place.
						if (ads!=null && ads.size()>0) {
							DataCache2LocalFileHelper.serialize2File(getApplicationContext(), ads, "main_ad.ser");
						}
						
						getBasicData(); //5. 基础数据获取
						
						List<Ad> floaAds = getFloatAds();
						if (floaAds!=null && floaAds.size() > 0) {
							// Float ads are both saved to float_ad.ser and put into MyApplication,
							// while focus ads are only saved to file.
							DataCache2LocalFileHelper.serialize2File(getApplicationContext(), floaAds, "float_ad.ser");
							MyApplication.setFloatAds(floaAds);
						}
						
					} catch (Exception ex) {
						Log.e(TAG, "---"+ex.getMessage());
					}
				}
			};
		}.start();
		
		//最后 加载main activity
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Splash.this, Main.class);
				startActivity(intent);
				// finish removes the splash, so going back from Main does not return to it.
				finish();
			}
		}, DELAY);
	}
	
	/**
	 * 检查本地是否已经记录machine id
	 * 如果没有，那么本地生成并上传到后台
	 */
	private void checkAndSetDeviceId() {
		// The new id is stored in MyApplication and written locally only if the upload returns
		// true; otherwise the next launch generates a fresh id, and no device id is set for this
		// run.
		try {
			String did = DeviceKeeper.readDeviceId(Splash.this);
			if (TextUtils.isEmpty(did)) {
				//本地没有，则生成一个
				did = DeviceKeeper.genDeviceId();
				Log.i(TAG, "no device id, created one: "+did);
				//设备识别code上传
				boolean upload = new DeviceService(Splash.this).upload(did);
				if (upload) {
					//更新成功，则更新到应用层
					MyApplication.setDeviceId(did);
					DeviceKeeper.writeDeviceId(this, did);
					
					//更新用户的push alias
					JPushInterface.setAlias(getApplicationContext(), did, new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String alias, Set<String> arg2) {
							Log.i(TAG, alias);
						}
					});					
				}				
			}
			else {
				Log.i(TAG, "found device id: "+did);
				MyApplication.setDeviceId(did);
			}			
		} catch(Exception e) {
			// Caught here so a device id failure does not stop the worker's later steps.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取并展示广告媒体
	 */
	private void getAndShowAd() {
		// Only the first ad returned for the splash position is used; its put range list is stored
		// even if the image is never shown.
		List<Ad> ads = new AdService(Splash.this).getByPos(AdPosEnum.SPLASH);
		if (ads != null && ads.size() > 0) {
			Ad ad = ads.get(0);
			List<Integer> list = ad.getPut_range_list();
    		MyApplication.setListPutRange(list);
			
    		String url = ad.getPic_url();
    		// On a cache hit the bitmap is set and the message is sent straight from the worker
    		// thread; on a miss GetRemotePhotoTask does the same work in the background.
    		if (cache.containsKey(url)) {
    			bmp = cache.getImage(url);
    			MyApplication.setBmp(bmp);
    			uiHandler.sendEmptyMessage(0);
			}
			else {
				new GetRemotePhotoTask().execute(new String[]{url});
			}
		}
	}
	
	/**
	 * 获取焦点广告图
	 */
	private List<Ad> getFocusAds() {
		return new AdService(Splash.this).getByPos(AdPosEnum.HOME_FOCUS);
	}
	
	/**
	 * 获取基础数据
	 */
	private void getBasicData() {
		// A null result from ZoneService would throw at zones.add and skip the remaining steps.
		// For a result [A, B] the stored list becomes [unnamed zone whose only child is 全部, A, B].
		List<Zone> zones = new ZoneService(Splash.this).get();
		Zone zone = new Zone();
		zone.setName("");
		Zone allZone = new Zone();
		allZone.setName("全部");
		List<Zone> zoneList = new ArrayList<Zone>();
		zoneList.add(allZone);
		zone.setZone_list(zoneList);
		zones.add(0, zone);
		MyApplication.setZones(zones);
		
		//城市列表（特价优惠）
		List<Zone> cities = new TicketService(Splash.this).getCities();
		MyApplication.setCities(cities);
		
		//景点类别
		List<Category> spotCats = new SpotService(Splash.this).getCats();
		// On a null result MyApplication's spot categories are left as they were; otherwise a list
		// such as [c1, c2] becomes [("", 全部), (c1 id, c1 name), (c2 id, c2 name)].
		if (spotCats != null) {
			ArrayList<SpinnerItem> sc = new ArrayList<SpinnerItem>();
			sc.add(new SpinnerItem("", "全部"));
			for (Category c : spotCats) {
				sc.add(new SpinnerItem(c.getC_id(), c.getC_name()));
			}
			MyApplication.setSpotCats(sc);
		}
		
		//美食类别
		List<Category> foodCats = new FoodService(Splash.this).getCats();
		if (foodCats != null) {
			ArrayList<SpinnerItem> sc = new ArrayList<SpinnerItem>();
			sc.add(new SpinnerItem("", "全部"));
			for (Category c : foodCats) {
				sc.add(new SpinnerItem(c.getC_id(), c.getC_name()));
			}
			MyApplication.setFoodCats(sc);
		}
		
		//节庆活动类别
		List<Category> eventCats = new ArrayList<Category>();
		eventCats.add(0, new Category("", "全部行程"));
		List<Category> list = new EventService(Splash.this).getCats();
		if (list != null) {
			eventCats.addAll(list);
		}
		MyApplication.setEventCats(eventCats);
	}
	
	/**
	 * 获取浮动广告
	 */
	private List<Ad> getFloatAds() {
		return new AdService(Splash.this).getByPos(AdPosEnum.FLOAT_BOTTOM);
	}
	
	/**
	 * doInBackground runs off the main thread, so the view update is handed to uiHandler instead
	 * of being done there; the pre- and post-execute hooks do nothing.
	 */
	private class GetRemotePhotoTask extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			bmp = cache.getImage(url);
			MyApplication.setBmp(bmp);
    		uiHandler.sendEmptyMessage(0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Clears both the pending launch of Main and any queued image message, so Main is not
		// started after the splash has been destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}
	

}
