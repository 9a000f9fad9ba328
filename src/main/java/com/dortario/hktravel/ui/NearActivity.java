/*
 * Shows nearby points of interest as markers on a Baidu map and lets the user download offline map
 * data for two regions. Location updates start a GetRemoteDataTask on the first fix and again
 * whenever the position moves at least MOVED_DISTANCE_THRESHOLD from where the last fetch was
 * made; picking a different category button refetches with a new type. The task runs the
 * NearbyService query off the main thread, stores the result in nears and sends message 999 to
 * handler, which calls show on the main thread to redraw the markers; tapping a marker opens an
 * info window. loc, type, nears, isRunning and task are shared between the listeners, the buttons
 * and the background task. checkMap hides the download button when both regions are already
 * stored, and onGetOfflineMapState reports download progress on the button.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.NearbyService;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.util.GeoHelper;
import com.dortario.hktravel.util.LocationManager;
import com.dortario.hktravel.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 附近栏目
 * */
public class NearActivity extends Activity implements MKOfflineMapListener, View.OnClickListener {

	/**
	 * checkMap treats a stored map as one of these regions when either its name or its ID matches.
	 */
	public static final String AM_NAME = "澳门特别行政区";
	public static final int AM_ID = 2911;
	public static final String HK_NAME = "香港特别行政区";
	public static final int HK_ID = 2912;
	private static final String TAG = "NearActivity";
	/**
	 * Compared with the value from GeoHelper.caclDistance, between the last fetch position and the
	 * new fix.
	 */
	private static final double MOVED_DISTANCE_THRESHOLD = 200D;
	/**
	 * Holds the most recent fetch; each new request cancels it while isRunning is set and then
	 * replaces it.
	 */
	protected AsyncTask<String, Void, Void> task = new GetRemoteDataTask();
	/**
	 * Written by the background task and read by show on the main thread after message 999
	 * arrives.
	 */
	protected List<NearPoi> nears;
	/**
	 * Null means no fix yet, and the fetch task then returns without loading.
	 */
	protected SimpleLocation loc;
	/**
	 * Set at the start of doInBackground and cleared before results are posted or when there is no
	 * location yet.
	 */
	protected AtomicBoolean isRunning = new AtomicBoolean(false);
	/**
	 * Category sent to NearbyService; it starts on NEARBY_CHOICE, the category of the digest
	 * button.
	 */
	protected int type = PoiTypeEnum.NEARBY_CHOICE.getId();

	protected LocationManager lm;

	private MapView mapView;
	private BitmapDescriptor marker;
	private BaiduMap baiduMap;
	private TextView txtDownTips;
	private Button btnDown;
	private MKOfflineMap mOffline = null;

	private ArrayList<MKOLUpdateElement> localMapList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the layout holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_near);
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		

		lm = new LocationManager(getApplicationContext());
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			
			@Override
			public void onChange(SimpleLocation location) {
				// Drops fixes where either coordinate is within 0.001 of zero, so such a reading
				// neither moves the map nor starts a fetch.
				if (Math.abs(location.getLat()) <= 0.001 || Math.abs(location.getLng()) <= 0.001) return;
		        LatLng destLatLng = new LatLng(location.getLat(), Math.abs(location.getLng()));
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(destLatLng));
				Log.d(TAG, location.toString());
				
				// On the first fix loc becomes this location, so the distance computed below is 0
				// and only this one fetch starts.
				if (loc == null) {
					loc = location;
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					// "999" picks the fetch branch in doInBackground and is also the message code
					// that handler turns into a call to show.
					task.execute(String.valueOf(999));
				}
				
				double distance = GeoHelper.caclDistance(loc.getLat(), location.getLat(), loc.getLng(), location.getLng());
				// Smaller moves leave loc where it was, so distance is always measured from the
				// last fetch point: two 150-unit steps in one direction reach 300 and start a
				// fetch on the second step.
				if (distance >= MOVED_DISTANCE_THRESHOLD) {
					loc = location;
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					task.execute(String.valueOf(999));
				}
			}
		});
		
		txtDownTips = (TextView)findViewById(R.id.txtDownTips);
		btnDown = (Button)findViewById(R.id.btnDown);
		btnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// findOfflineMap gives -1 unless the search returns exactly one city, and down
				// then starts nothing.
				int cityid = findOfflineMap(HK_NAME);
				down(cityid);
				
				cityid = findOfflineMap(AM_NAME);
				down(cityid);
			}
		});

		initBtns();
		initMap();
		checkMap();
	}
	
	protected void checkMap() {
		// A null result means no offline maps are stored, and the download button stays visible.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		} else {
			boolean hasHK = false, hasAM = false;
			for (MKOLUpdateElement ele : localMapList) { // 检查是否丢失了某一地区的地图数据
				// else-if means each stored element counts toward one region only.
				if (HK_NAME.equals(ele.cityName) || HK_ID == ele.cityID) {
					hasHK = true;
				} else if (AM_NAME.equals(ele.cityName) || AM_ID == ele.cityID){
					hasAM = true;
				}
			}
			// The button is hidden only when both regions are found; with one or neither it stays.
			if (hasHK && hasAM) {
				btnDown.setVisibility(View.GONE);
				txtDownTips.setText(getString(R.string.download_use_tips));
			}
		}
	}
	
	private int findOfflineMap(String cityName) {
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
		// A search that finds no city, or more than one, gives -1.
		if (records != null && records.size()==1)
			return records.get(0).cityID;
		return -1;
	}
	
	protected void down(int cityId) {
		if (cityId == -1) return;
		mOffline.start(cityId);
		// onGetOfflineMapState overwrites this text with progress as updates arrive.
		btnDown.setText(getString(R.string.downloading));
		UIHelper.showTip(this, R.string.downloading);
	}
	
	// <bt>
		private Button btnSpot;
		private Button btnDigest;
		private Button btnFood;
		private Button btnHotel;

		protected void initBtns() {
			ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);
			ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
			btnHome.setOnClickListener(this);

			btnDigest = (Button) findViewById(R.id.btnDigest);
			btnDigest.setOnClickListener(this);
			btnSpot = (Button) findViewById(R.id.btnSpot);
			btnSpot.setOnClickListener(this);
			btnFood = (Button) findViewById(R.id.btnFood);
			btnFood.setOnClickListener(this);
			btnHotel = (Button) findViewById(R.id.btnHotel);
			btnHotel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:
				finish();
				break;
			// Tapping the category already shown only restyles the button; a fetch starts only
			// when type actually changes, and the same pattern repeats for the other three
			// buttons.
			case R.id.btnDigest:
				choiceBtn(btnDigest);
				if (type != PoiTypeEnum.NEARBY_CHOICE.getId()) {
					type = PoiTypeEnum.NEARBY_CHOICE.getId();
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					task.execute(String.valueOf(999));
				}
				break;
			case R.id.btnSpot:
				choiceBtn(btnSpot);
				if (type != PoiTypeEnum.NEARBY_SPOT.getId()) {
					type = PoiTypeEnum.NEARBY_SPOT.getId();
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					task.execute(String.valueOf(999));
				}
				break;
			case R.id.btnFood:
				choiceBtn(btnFood);
				if (type != PoiTypeEnum.NEARBY_RESTAURANT.getId()) {
					type = PoiTypeEnum.NEARBY_RESTAURANT.getId();
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					task.execute(String.valueOf(999));
				}
				break;
			case R.id.btnHotel:
				choiceBtn(btnHotel);
				if (type != PoiTypeEnum.NEARBY_HOTEL.getId()) {
					type = PoiTypeEnum.NEARBY_HOTEL.getId();
					if (isRunning.get()) { // 上一个线程仍然运行
						task.cancel(true);
					}
					task = new GetRemoteDataTask();
					task.execute(String.valueOf(999));
				}
				break;
			}
		}

		/**
		 * Resets all four category buttons to no background and the normal font colour, then
		 * highlights the one given.
		 */
		private void choiceBtn(Button btn) {
			int color = getResources().getColor(R.color.font_color);
			btnDigest.setBackgroundResource(0);
			btnDigest.setTextColor(color);
			btnSpot.setBackgroundResource(0);
			btnSpot.setTextColor(color);
			btnFood.setBackgroundResource(0);
			btnFood.setTextColor(color);
			btnHotel.setBackgroundResource(0);
			btnHotel.setTextColor(color);

			btn.setBackgroundResource(R.drawable.btn_orange);
			btn.setTextColor(getResources().getColor(R.color.white));
		}
		// </bt>
		
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 999: {
						show();
						break;
					}
				}
				super.handleMessage(msg);
			};
		};
	
	protected void initMap() {
		marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_mark);
		mapView = (MapView)findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				baiduMap.hideInfoWindow();
			}
		});
		
		// Starting zoom level for the map.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.animateMapStatus(u);

		// This instance replaces the one made in onCreate, which is destroyed first. checkMap,
		// the download button and onDestroy all use this one.
		mOffline.destroy();
		mOffline = new MKOfflineMap();
        mOffline.init(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location updates and the map view are started here and stopped in onPause.
		lm.start();
		lm.requestLocation();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		lm.stop();
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Frees the map view and the offline map instance made in initMap.
		mapView.onDestroy();
		mOffline.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				btnDown.setText(String.format("下载中...%s : %d%%", update.cityName,	update.ratio));
				if (update.ratio == 100) {
					btnDown.setText(getString(R.string.download_finished));
					btnDown.setVisibility(View.GONE);
					txtDownTips.setText(getString(R.string.download_use_tips));
				}
			}
			break;
		}
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// For new offline data, state is only logged as a count.
			Log.d(TAG, String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	private void show() {
		try {
			// Removes the markers from the previous fetch so each result replaces them; any error
			// from clear is printed and drawing goes on.
			baiduMap.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// With null nears the map stays cleared and no markers are drawn.
		if (nears != null) {
			for (int i = 0; i < nears.size(); i++) {
				NearPoi poi = nears.get(i);
				LatLng ll = new LatLng(poi.getNLat(), poi.getNLng());
				Bundle bundle = new Bundle();
				// The POI is stored in the marker's extra info under "id", where popPoiInfo reads
				// it back.
				bundle.putParcelable("id", poi);
				OverlayOptions oo = new MarkerOptions().extraInfo(bundle).position(ll).icon(marker);
				baiduMap.addOverlay(oo);
				// A marker click always goes to popPoiInfo and is consumed by returning true.
				baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						popPoiInfo(marker);
						return true;
					}
				});

			}
			// After the markers are placed the map moves to this fixed point, not to loc.
			LatLng center = new LatLng(22.270042, 114.187274);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
			baiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 弹出泡泡
	 * 
	 * @param marker
	 */
	private void popPoiInfo(Marker marker) {
		// Reads the POI back from the "id" key set in show.
		NearPoi poi = (NearPoi) marker.getExtraInfo().getParcelable("id");

		RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(R.layout.map_infowindow, null);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(poi.getName());

		TextView desc = (TextView) v.findViewById(R.id.desc);
		desc.setText(poi.getAddress());

		// 创建InfoWindow的点击事件监听者
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				baiduMap.hideInfoWindow();
			}
		};

		// 定义用于显示该InfoWindow的坐标点，创建InfoWindow
		LatLng ll = new LatLng(poi.getNLat(), poi.getNLng());
		// The window is anchored at the POI's position with a y offset of -47, and tapping it
		// hides it again.
		InfoWindow iw = new InfoWindow(BitmapDescriptorFactory.fromView(v), ll, -47, listener);

		// 显示InfoWindow
		baiduMap.showInfoWindow(iw);
	}

	/**
	 * Runs the nearby query in the background and reports through handler; onPreExecute and
	 * onPostExecute do nothing.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {
			isRunning.set(true);
			// The first parameter picks the operation and is reused as the message code sent at
			// the end.
			int op = Integer.parseInt(params[0]);
			if (op == 999){
				// Without a location there is nothing to query, so no message is sent and the map
				// keeps its markers.
				if (loc == null) { // 尚未定位
					isRunning.set(false);
					return null;
				}
				NearbyService service = new NearbyService(getApplication());
				// Asks only for page 1, passing longitude before latitude.
				nears = service.getByPage(String.valueOf(type), String.valueOf(loc.getLng()), String.valueOf(loc.getLat()), 1);
				// A null result posts no message, so show is not called and the earlier markers
				// stay.
				if (nears == null) {
					return null;
				}

			}
			isRunning.set(false);
			// Sent from the background thread; handler moves the drawing onto the main thread.
			handler.sendEmptyMessage(op);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		}
	}



}
