/*
 * Runs the home screen, which has a paged focus-ad banner, a floating ad, a navigation grid, a
 * bottom toolbar and operation and bottom ad lists. onCreate sets up the views, starts a 3-second
 * auto-scroll timer, starts two GetMoreAdTask jobs when the network is up, and registers for JPush
 * messages. Background tasks and the timer thread only fill the ads, ops and bottomAds fields and
 * post codes to handler. handler then builds adapters on the main thread. onResume fills the focus
 * banner from a locally cached file, and isFront stops auto-scrolling while the screen is not
 * visible.
 */
package com.dortario.hktravel.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AdFragmentAdapter;
import com.dortario.hktravel.adapter.AdImageAdapter;
import com.dortario.hktravel.adapter.MainNavAdapter;
import com.dortario.hktravel.adapter.OpAdapter;
import com.dortario.hktravel.adapter.ToolBarAdapter;
import com.dortario.hktravel.backend.AdService;
import com.dortario.hktravel.backend.BasicService;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.MainNavItem;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.DataCache2LocalFileHelper;
import com.dortario.hktravel.util.DialogUtil;
import com.dortario.hktravel.util.LocationManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ToolButtonWrapper;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class Main extends FragmentActivity implements AdapterView.OnItemSelectedListener{
	/**
	 * Prefixed with the ui package and joined to names from string arrays to build explicit
	 * component intents for the nav and toolbar items.
	 */
	private static final String PKG_NAME = "com.dortario.hktravel";
	/**
	 * 3000 ms, used both as the banner's auto-scroll period and as the delay before the fullscreen
	 * image gives way to the content.
	 */
	private static final long SLEEP_TIME = 3000;
	
	/**
	 * Set in onResume and onPause on the main thread, and read by taskTimer on the timer's own
	 * thread.
	 */
	private volatile AtomicBoolean isFront = new AtomicBoolean(false);
	private ImageView imgFullscreen;
	private ScrollView layContent;
	protected LocationManager lm;
	
	// 分辨率（全局，避免重复getMetrics）
	private DisplayMetrics dm = new DisplayMetrics();

	ViewPager pager;
	LinePageIndicator indicator;
	
	/**
	 * Runs taskTimer on a background thread; cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Set from the cached ads list in onResume; while it stays 0, SWITCH_AD messages are ignored.
	 */
	private int adCount = 0;	// 焦点广告个数
	
	/**
	 * Confirming opens Wi-Fi settings with request code Defs.SETTING_NETWORK, and onActivityResult
	 * restarts the ad tasks when that screen returns.
	 */
	DialogUtil.OnConfirmLinstener mOnConfirmLinstener = new DialogUtil.OnConfirmLinstener() {
		@Override
		public void clickConfirm() {
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Defs.SETTING_NETWORK);
		}
		
		@Override
		public void clickCancel() {
		}
	};
	
	/**
	 * Wraps around at the end. For example, with adCount 4, page 3 becomes 0 and page 1 becomes 2.
	 * With adCount 0, page 0 gives 1, but handler drops the switch because adCount is not
	 * positive.
	 */
	TimerTask taskTimer = new TimerTask(){
		public void run() {
			
			// 未运行在前台时，不实现自动滚动
			if(isFront.get()){
				int curIndex = pager.getCurrentItem();
				int newIndex = 0;
				
				// 到最后一个，自动到第一个
				if(curIndex == adCount - 1)
					newIndex = 0;
				else
					newIndex = curIndex + 1;
				
				// The page change is posted to handler so that setCurrentItem runs on the main
				// thread rather than the timer thread.
				Message msg = new Message();
				msg.what = UIAction.SWITCH_AD;
				msg.arg1 = newIndex;
				
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Receives data-ready signals and page switches from other threads; arg1 matters only for
	 * SWITCH_AD.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			int page = msg.arg1;
			
			switch(msg.what){
			case UIAction.SWITCH_AD:
				if(ads != null && adCount > 0){
					pager.setCurrentItem(page, true);
				}
				
				break;
				
			// Sent from onResume after the cached focus ads load; it attaches the pager adapter
			// and links the line indicator to the pager.
			case UIAction.LOAD_DATA_FINISHED:
				try{
					if(ads != null && adCount > 0){
						// fragment必须传、回参数
						AdFragmentAdapter pagerAdapter = new AdFragmentAdapter(getSupportFragmentManager(), ads, getApplicationContext());
						pager.setAdapter(pagerAdapter);
						
						indicator.setViewPager(pager);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
				break;
				
			// Sent by task "1" whether or not ops came back, so the null and empty check is made
			// here.
			case UIAction.LOAD_DATA_FINISHED1:
				try{
					if(ops != null && ops.size() > 0){
						GridView gvOp = (GridView) findViewById(R.id.gvOp);
						OpAdapter adAdapter = new OpAdapter(getApplicationContext(), ops, gvOp);
						gvOp.setAdapter(adAdapter);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
				break;
				
			// Task "2" sends this only when bottomAds is non-empty, but the check is repeated
			// before building the list.
			case UIAction.LOAD_DATA_FINISHED2:
				try{
					if(bottomAds != null && bottomAds.size() > 0)
						createBottomAdList();	// 底部广告
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	// 全屏图片显示后，延时切换到内容
	Handler mHandler = new Handler(){
		
		// A TASK_GET_AD_IMAGE message with a Bitmap shows that image, while a null Bitmap hides
		// the image at once. Either way, TASK_GONE_AD_IMAGE follows SLEEP_TIME later to reveal
		// layContent and hide the image.
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what){
			case UIAction.TASK_GET_AD_IMAGE:
				Bitmap bmp = msg.obj == null ? null : (Bitmap) msg.obj;
				if(bmp != null)
					imgFullscreen.setImageBitmap(bmp);
				else
					imgFullscreen.setVisibility(View.GONE);
				
				mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE, SLEEP_TIME);
				
				break;
				
			case UIAction.TASK_GONE_AD_IMAGE:
				layContent.setVisibility(View.VISIBLE);
				imgFullscreen.setVisibility(View.GONE);
				
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Loaded from the local cache in onResume; it also drives adCount.
	 */
	private List<Ad> ads;
	/**
	 * Assigned on a GetMoreAdTask worker thread and read in handler after LOAD_DATA_FINISHED1.
	 */
	private List<Ad> ops;
	/**
	 * Assigned on a GetMoreAdTask worker thread and read by createBottomAdList.
	 */
	private List<Ad> bottomAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ActivityManager.addActivityToList(this);
		
		lm = new LocationManager(getApplicationContext());
		// Each location update is stored in MyApplication for other screens to read.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			@Override
			public void onChange(SimpleLocation loc) {
				MyApplication.setLoc(loc);
			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		
		layContent = (ScrollView) findViewById(R.id.layContent);
		imgFullscreen = (ImageView) findViewById(R.id.fullscreen_content);

		// 焦点广告
		try{
			// One try block covers all these steps, so an exception in any of them skips the
			// remaining ones, including JPush setup and receiver registration.
			initFocusAd();
			
			// 悬浮广告
			initFloatAd();
			
			// 导航
			initNav();
			initToolbar();
			initData();
			
			JPushInterface.init(getApplicationContext()); 
			registerMessageReceiver(); 
		}
		catch(Exception ex){
		}
	}
	
	private void initData(){
		
		try{
			// Without a network, only the settings dialog appears; the ad tasks wait until the
			// user returns from Wi-Fi settings.
			if (!Tools.isNetWorkAvailable()) {
				DialogUtil.showTipsDialog(this, R.string.common_network_is_not_avaliable,
						R.string.btn_setting, R.string.cancel, mOnConfirmLinstener);
				return;
			}
			
			// 其他广告
			new GetMoreAdTask().execute("1");
			// Two separate tasks, so operation ads and bottom ads load in parallel and report
			// through different message codes.
			new GetMoreAdTask().execute("2");
		}
		catch(Exception ex){
		}
	}
	
	/**
	 * 悬浮广告
	 */
	private void initFloatAd() {
		
		try{
			final RelativeLayout floatAd = (RelativeLayout)findViewById(R.id.layout_float_ad);
			View viewEmpty = findViewById(R.id.viewEmpty);
			
			// A null ad hides both the float layout and viewEmpty, so no blank space is left.
			final Ad ad = MyApplication.getFloatAd(AdRangeEnum.HOME);
			if(ad == null){	// 尚未获取
				floatAd.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.GONE);
				return;
			}
			
			String imageUrl = ad.getPic_url();
	
			// UI展现
			ImageView img = (ImageView) floatAd.findViewById(R.id.img);
			// A blank URL falls back to the R.drawable.empty placeholder image.
			if(!StringHelper.isBlank(imageUrl)){
				new PictureLoader(R.drawable.empty).displayImage(imageUrl, img);
			}
			else img.setImageResource(R.drawable.empty);
			
			// 启动页面填入浏览链接
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.putExtra("url", ad.getOuter_link());
					// The web view runs in a new task and is kept out of the recent-apps list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			});
		}
		catch(Exception ex){
		}
	}
	
	private void initFocusAd(){
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        
		// The first auto-scroll comes 3 s after start and then every 3 s.
		timer.scheduleAtFixedRate(taskTimer, SLEEP_TIME, SLEEP_TIME);
	}
	
	private void initNav(){
		
		try{
			String navItemNames[] = this.getResources().getStringArray(R.array.main_nav_item_txt);
			// Six icons, indexed in parallel with both string arrays, so those arrays must not be
			// longer than six entries.
			int navItemImgs[] = {R.drawable.ico_scenic, R.drawable.ico_food, R.drawable.ico_buy, R.drawable.ico_events, R.drawable.ico_program, R.drawable.ico_jingxuan};
			String navItemTargets[] = this.getResources().getStringArray(R.array.main_nav_item_target);
			
			List<MainNavItem> datas = new ArrayList<MainNavItem>();
			for(int i=0; i<navItemNames.length; i++){
				MainNavItem item = new MainNavItem();
				item.setName(navItemNames[i]);
				item.setImgId(navItemImgs[i]);
				
				Intent intent = new Intent();
				ComponentName oneActivity = new ComponentName(PKG_NAME, "com.dortario.hktravel.ui." + navItemTargets[i]);
				intent.setComponent(oneActivity);
				item.setTarget(intent);
				
				// Only positions 3 and 4 get an explicit type; the others keep MainNavItem's
				// default.
				if(i==3)	// 活动
					item.setType(Defs.TYPE_FEATURES);
				else if(i==4)	// 玩法
					item.setType(Defs.TYPE_FESTIVAL);
				
				datas.add(item);
			}
	
			GridView gv = (GridView)findViewById(R.id.gvNav);
			gv.setOnItemClickListener(new NavGridViewListener(datas));
			
			// 非AQuery写法
			gv.setAdapter(new MainNavAdapter(this, datas));
		}
		catch(Exception ex){
		}
	}
	
	private void initToolbar(){
		
		try{
			String toolbarItemNames[] = this.getResources().getStringArray(R.array.main_toolbar_item_txt);
			// The normal and selected icon arrays and both string arrays are indexed in parallel,
			// with four entries each.
			int toolbarItemImgs[] = {R.drawable.menu_home_on, R.drawable.menu_nearby, 
					R.drawable.menu_plan, R.drawable.menu_me};
			int toolbarItemOnImgs[] = {R.drawable.menu_home_on, R.drawable.menu_nearby_on, 
					R.drawable.menu_plan_on, R.drawable.menu_me_on};
			String toolbarItemTargets[] = this.getResources().getStringArray(R.array.main_toolbar_item_target);
			
			List<ToolButtonWrapper> datas = new ArrayList<ToolButtonWrapper>();
			for(int i=0; i<toolbarItemNames.length; i++){
				ToolButtonWrapper item = new ToolButtonWrapper(toolbarItemNames[i], 
						new int[]{toolbarItemImgs[i], toolbarItemOnImgs[i]}, false);
				
				Intent intent = new Intent();
				ComponentName oneActivity = new ComponentName(PKG_NAME, "com.dortario.hktravel.ui." + toolbarItemTargets[i]);
				intent.setComponent(oneActivity);
				item.setTarget(intent);
				
				// The type is the item's position. The click listener treats 0 as home and 2 and 3
				// as needing login, which matches the "type" values LoginActivity checks.
				item.setType(i);
				
				datas.add(item);
			}
	
			GridView gv = (GridView)findViewById(R.id.gvToolbar);
			gv.setOnItemClickListener(new ToolbarGridViewListener(datas));
			
			gv.setAdapter(new ToolBarAdapter(this, datas, gv));
		}
		catch(Exception ex){
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while the screen is hidden and restart in onResume.
		lm.stop();
		isFront.set(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		lm.start();
		lm.requestLocation();
		
		isFront.set(true);
		
		try{
			// Once a cached list is loaded it is kept for later resumes; a missing cache file is
			// retried on every resume.
			if(ads == null){	// 已经有数据了，不用再加载
				ads = (List<Ad>) DataCache2LocalFileHelper.loadSerializedObject(this, "main_ad.ser");
				if(ads != null){
					adCount = ads.size();
					handler.sendEmptyMessage(UIAction.LOAD_DATA_FINISHED);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		timer.cancel();
	}

	/**
	 * 根据返回的bottomAds，动态生成
	 */
	private void createBottomAdList(){
		try{
			LinearLayout lvBottomAds = (LinearLayout)findViewById(R.id.layout_main_bottom_ad);
			AdImageAdapter adapter = new AdImageAdapter(getApplicationContext(), bottomAds, lvBottomAds);
			for (int i = 0; i < adapter.getCount(); i++) {
				View item = adapter.getView(i, null, lvBottomAds);
				lvBottomAds.addView(item);
			}
		}
		catch(Exception ex){
		}
	}


	//	for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Only broadcasts with this action pass the filter set up in registerMessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The highest priority a filter allows, so this receiver is offered matching ordered
		// broadcasts before lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; for this action the message and extras are only assembled
			// into a local builder.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringHelper.isBlank(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
	
	private class GetMoreAdTask extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// "1" fetches operation ads and "2" fetches bottom ads; any other number does nothing,
			// and a non-numeric string throws.
			int op = Integer.parseInt(params[0]);
			
			if(op == 1){
				// This local AdService shadows the ads field name; the focus-ad list is not
				// touched here.
				AdService ads = new AdService(Main.this);
				
				// 运营广告
				ops = ads.getByPos(AdPosEnum.HOME_OP);
				handler.sendEmptyMessage(UIAction.LOAD_DATA_FINISHED1);
			}
			else if(op == 2){
				AdService ads = new AdService(Main.this);
				
				// 底部广告
				bottomAds = ads.getByPos(AdPosEnum.HOME_BOTTOM);
				if(bottomAds != null && bottomAds.size() > 0)
					handler.sendEmptyMessage(UIAction.LOAD_DATA_FINISHED2);
			}
			
			return null;
		}
	}
	
	private class ToolbarGridViewListener implements AdapterView.OnItemClickListener{
		private List<ToolButtonWrapper> datas;
		
		public ToolbarGridViewListener(List<ToolButtonWrapper> datas){
			this.datas = datas;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position indexes the same list handed to the adapter in initToolbar.
			ToolButtonWrapper item = datas.get(position);
			if(item != null){
				// Finishing does not return, so the home item's own target is still started below.
				if(item.getType() == 0){
					finish();
				}
		    	
				// 我的、行程，需要先登录
				if(item.getType() == 3 || 
						item.getType() == 2){
					
					// Without a login, LoginActivity opens with this type, so that after success
					// it can open MeActivity or JourneyActivity itself.
					if(!MyApplication.hasLogined()){
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.putExtra("type", item.getType());
						startActivity(intent);
						
						return;
					}
				}
				
				// The extra is put on the Intent stored in the item, so it is reused and
				// overwritten on each tap.
				item.getTarget().putExtra("name", item.getLabel());
				
				startActivity(item.getTarget());
			}
		}
	}
	
	private class NavGridViewListener implements AdapterView.OnItemClickListener{
		private List<MainNavItem> datas;
		
		public NavGridViewListener(List<MainNavItem> datas){
			this.datas = datas;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			MainNavItem item = datas.get(position);
			if(item != null){
				item.getTarget().putExtra("name", item.getName());
				item.getTarget().putExtra("type", item.getType());
				
				// Only the sixth nav item, at position 5, gets a "url" extra for its target.
				if(position == 5){
					String url = String.format("http://app.example/travelapp/choice", BasicService.genAuth());
					item.getTarget().putExtra("url", url);
				}
				
				startActivity(item.getTarget());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Restarts both tasks for any result code, without checking the network again.
		if(requestCode == Defs.SETTING_NETWORK){	// 网络连接
			// 其他广告
			new GetMoreAdTask().execute("1");
			new GetMoreAdTask().execute("2");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
