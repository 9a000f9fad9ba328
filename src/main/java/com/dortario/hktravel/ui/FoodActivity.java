/*
 * Shows a pageable list of food entries, chosen in one of four ways: monthly popular, nearby, by
 * zone and cuisine, or by a keyword returned from the search screen. Each choice sets mTaskId,
 * resets the page counter and calls loadData, which asks ThreadController for that page and for
 * the banner ads. Replies come back through mHandler keyed by the same task ids and fill or extend
 * mList behind FoodAdapter. A startup image covers the screen for three seconds, a floating ad
 * opens a web page, and a Timer advances the banner pager every three seconds while the activity
 * is in front.
 */
package com.dortario.hktravel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AdFragmentAdapter;
import com.dortario.hktravel.adapter.FoodAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Food;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.bean.SpinnerItem;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.LocationManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.ScrollViewListView;
import com.dortario.hktravel.widget.TypePopupWindow;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FoodActivity extends FragmentActivity implements ReloadTipsView.LoadTipsListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	
	/**
	 * Last location pushed by the LocationManager listener; static, so it is shared by every
	 * instance. It stays null until the first fix, which blocks the nearby query.
	 */
	protected static SimpleLocation loc;
	
	/**
	 * Used both as the banner rotation period and as the delay before the startup image is hidden,
	 * in milliseconds.
	 */
	private static final long SLEEP_TIME = 3000;
	protected AtomicInteger index = new AtomicInteger(1);// 页数<br>
	protected AtomicBoolean noMore = new AtomicBoolean(false);// 没有数据了<br>
	/**
	 * Cleared before each new first-page load and set again after mHandler handles any message.
	 */
	protected AtomicBoolean inited = new AtomicBoolean(false);// 初始化<br>

	
	/**
	 * Search keyword from SearchActivity; only sent when mTaskId is TASK_SEARCH_LIST.
	 */
	protected String mKeyword = null;
	private PullToRefreshScrollView mPullRefreshScroll;
	protected LocationManager lm;
	private ScrollViewListView mPullRefreshListView;// 美食家列表
	private ReloadTipsView mReloadTipsView;
	protected FoodAdapter mAdapter;

	private Button btnMonth, btnNear, btnCuisine, btnArea;
	private String zoneId;
	private String cateId;

	private ThreadController mController;
	private TypePopupWindow mFiltrateMenuWin;
	private AreaPopupWindow mAreaPopupWindow;// 选择城市<br>

	private FoodActivity instance;
	/**
	 * Picks which query loadData issues; the same ids come back as msg.what and route replies in
	 * mHandler. Starts on the monthly popular list.
	 */
	private int mTaskId = UIAction.TASK_GET_MONTH_LIST;

	
	// /////////////////////////////////广告轮播///////////////////////////////////////////////
	private int adCount = 0;
	private ViewPager pager;
	private LinePageIndicator indicator;
	// 是否正在主界面
	private volatile AtomicBoolean isFront = new AtomicBoolean(false);
	private Timer timer = new Timer();
	private RelativeLayout layAd;// 广告轮播<br>
	
	private List<Ad> ads;
	private RelativeLayout layContent;
	private LinearLayout layEmpty;
	private ImageView imgFullscreen;//启动界面
	
	/**
	 * Startup bitmap; recycled and dropped once the TASK_GONE_AD_IMAGE message hides it.
	 */
	private Bitmap mBitAd;

	/**
	 * The same list instance is handed to FoodAdapter, so pages are added here in place and shown
	 * through notifyDataSetChanged; onItemClick also reads it by row position.
	 */
	private List<Food> mList = new ArrayList<Food>();

	// 精选美食:分类
	TypePopupWindow.ClickFiltrateListener mClickFiltrateListener = new TypePopupWindow.ClickFiltrateListener() {
		@Override
		public void filtrate(SpinnerItem data) {
			// A pick resets paging to page 1 and switches to the zone-and-cuisine query; zoneId
			// keeps its last value, so both filters apply together.
			if (data != null) {
				inited.set(false);
				cateId = data.getKey();
				btnCuisine.setText(data.getValue());
				index.set(1);
				mTaskId = UIAction.TASK_GET_LIST;
				loadData(UIAction.LOAD_1ST);
			}
		}
	};

	// 选择区域<br>
	AreaPopupWindow.CitySelectListener mCitySelectListener = new AreaPopupWindow.CitySelectListener() {
		@Override
		public void selectCity(Zone province, Zone city) {
			// Only the city is used, and a null city leaves the filter unchanged. cateId is kept,
			// so area and cuisine narrow the list together.
			if (city != null) {
				inited.set(false);
				zoneId = city.getZone_id();
				btnArea.setText(city.getName());
				index.set(1);
				mTaskId = UIAction.TASK_GET_LIST;
				loadData(UIAction.LOAD_1ST);
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		instance = this;
		ActivityManager.addActivityToList(this);
		// 获取位置
		lm = new LocationManager(getApplicationContext());
		// loc is overwritten on each change; updates only run between onResume and onPause.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			@Override
			public void onChange(SimpleLocation sl) {
				loc = sl;
			}
		});

		// Order matters: the controller must exist before loadData, and the views before showAdImg
		// and the popups, since each step uses fields the earlier ones set. Any exception silently
		// skips the remaining steps.
		try {
			mController = new ThreadController(getApplication(), mHandler);
			initView();
			showAdImg();
			initFloatAd();//初始化浮动广告
			initData();
			loadData(UIAction.LOAD_1ST);
		} catch (Exception e) {
		}
	}

	private void initView() {
		// 头部
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnMonth = (Button) findViewById(R.id.btnMonth);
		btnNear = (Button) findViewById(R.id.btnNear);
		btnArea = (Button) findViewById(R.id.btnArea);
		btnCuisine = (Button) findViewById(R.id.btnCuisine);

		// 设置点击监听事件
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnMonth.setOnClickListener(this);
		btnNear.setOnClickListener(this);
		btnArea.setOnClickListener(this);
		btnCuisine.setOnClickListener(this);

		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);// 重载数据<br>
		mReloadTipsView.showProgressBar();
		
		mPullRefreshScroll = (PullToRefreshScrollView) findViewById(R.id.pullRefreshScroll);
		mPullRefreshScroll.setOnRefreshListener(this);
		mPullRefreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		mPullRefreshListView = (ScrollViewListView) findViewById(R.id.lvListView);
		mPullRefreshListView.setOnItemClickListener(this);

		layAd = (RelativeLayout) findViewById(R.id.layout_spot_details_pics);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);

		// The first rotation fires 3000 ms after start, then every 3000 ms until onDestroy cancels
		// the timer.
		timer.scheduleAtFixedRate(taskTimer, SLEEP_TIME, SLEEP_TIME);

		layContent = (RelativeLayout) findViewById(R.id.layRContent);
		imgFullscreen = (ImageView) findViewById(R.id.fullscreen_content);
		
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
	}

//启动界面
	private void showAdImg() {
		try {
				mBitAd = MyApplication.getBmp(AdRangeEnum.FOOD.getId());
			
				// With no cached startup image for the food range, the content is shown at once;
				// the delayed hide message is still sent either way.
				if (mBitAd != null) {
					imgFullscreen.setImageBitmap(mBitAd);
				} else {
					layContent.setVisibility(View.VISIBLE);
					imgFullscreen.setVisibility(View.GONE);
				}
		
			mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE, SLEEP_TIME);
		} catch (Exception e) {
		}
	}

	private void initFloatAd() {
		try {
			RelativeLayout floatAd = (RelativeLayout) findViewById(R.id.layout_float_ad);
			View viewEmpty = findViewById(R.id.viewEmpty);
			final Ad ad = MyApplication.getFloatAd(AdRangeEnum.FOOD);

			// No floating ad hides both the ad and its spacer view; otherwise a tap opens
			// WebActivity with the ad's outer link in a new task kept out of recents.
			if (ad == null) {
				floatAd.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.GONE);
			} else {
				String imageUrl = ad.getPic_url();
				ImageView img = (ImageView) floatAd.findViewById(R.id.img);

				if (!StringHelper.isBlank(imageUrl)) {
					PictureLoader pl = new PictureLoader(R.drawable.empty);
					pl.displayImage(imageUrl, img);
				} else {
					img.setImageResource(R.drawable.empty);
				}
				
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), WebActivity.class);
						intent.putExtra("url", ad.getOuter_link());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	private void initData() {
		try {
			// 选择城市<br>
			mAreaPopupWindow = new AreaPopupWindow(this, mCitySelectListener);

			// 美食分类
			List<SpinnerItem> list = MyApplication.getFoodCats();
			// The cuisine popup is built only for a non-empty category list; otherwise
			// mFiltrateMenuWin stays null and the cuisine button does nothing.
			if (list != null && list.size() > 0) {
				mFiltrateMenuWin = new TypePopupWindow(this, mClickFiltrateListener, list);
			}
		} catch (Exception e) {
		}
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSearch:// 搜索<br>
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", 2);
				// SearchActivity returns the chosen keyword through onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.btnMonth:// 当月热门
				inited.set(false);
				showBtn(btnMonth);
				index.set(1);
				mTaskId = UIAction.TASK_GET_MONTH_LIST;
				loadData(UIAction.LOAD_1ST);
				break;

			case R.id.btnNear:// 附近美食
				inited.set(false);
				showBtn(btnNear);
				index.set(1);
				mTaskId = UIAction.TASK_GET_NEAR_LIST;
				loadData(UIAction.LOAD_1ST);
				break;

			case R.id.btnArea:// 区域
				// Area and cuisine only highlight the button and toggle their popup; the list
				// reloads later, from the popup's listener, once a choice is made.
				if (mAreaPopupWindow != null) {
					showBtn(btnArea);
					if (mAreaPopupWindow.isShowing()) {
						mAreaPopupWindow.dismiss();
					} else {
						mAreaPopupWindow.show(v, MyApplication.getZones(), 10);
					}
				}
				break;

			case R.id.btnCuisine:// 分类
				if (mFiltrateMenuWin != null) {
					showBtn(btnCuisine);
					if (mFiltrateMenuWin.isShowing()) {
						mFiltrateMenuWin.dismiss();
					} else {
						mFiltrateMenuWin.showAsDropDown(v, 0, 10);
					}
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resets all four filter buttons to no background and the default text color, then marks the
	 * given one orange with white text, so exactly one looks selected.
	 */
	private void showBtn(Button btn) {
		int textColor = getResources().getColor(R.color.font_color);
		btnMonth.setBackgroundResource(0);
		btnMonth.setTextColor(textColor);
		btnNear.setBackgroundResource(0);
		btnNear.setTextColor(textColor);
		btnArea.setBackgroundResource(0);
		btnArea.setTextColor(textColor);
		btnCuisine.setBackgroundResource(0);
		btnCuisine.setTextColor(textColor);

		btn.setBackgroundResource(R.drawable.btn_orange);
		btn.setTextColor(Color.WHITE);
	}

	/**
	 * showSpotListData compares msg.arg1 with LOAD_1ST to decide between replacing and appending
	 * rows. The banner ads are requested again on every call, page-more loads included.
	 */
	private void loadData(int operType) {
		try {
			boolean network = Tools.isNetWorkAvailable();

			if (network) {
				//美食家广告
				mController.getFoodAd(UIAction.TASK_GET_FOOD_AD);
				
				if (mTaskId == UIAction.TASK_GET_LIST) {//分类检索
					mController.getFoodList(mTaskId, operType, zoneId, cateId, index.get());// 美食家列表
				} else if (mTaskId == UIAction.TASK_GET_MONTH_LIST) {//当月热门
					mController.getFoodMonthList(mTaskId, operType,  index.get());// 当月热门列表
				} else if (mTaskId == UIAction.TASK_GET_NEAR_LIST) {//美食家附近
					// Without a fix the nearby query is skipped and only a tip is shown, so no
					// reply arrives and the previous list stays.
					if (loc == null) {
						UIHelper.showTip(this, getResources().getString(R.string.cant_locate_tips));
					} else {
						mController.getNearList(mTaskId, operType, "3", String.valueOf(loc.getLng()), String.valueOf(loc.getLat()), index.get());//美食家列表
					}
				} else { //搜索 
					mController.searchFoodList(mTaskId, operType, mKeyword, index.get());//搜索美食家列表
				}
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);

				// Offline, a first-page load shows the reload prompt; a failed page-more load only
				// shows the toast.
				if (operType == UIAction.LOAD_1ST) {
					mReloadTipsView.showReload();
				}
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	private void showFoodAd(Message msg) {
		try {
			ads = msg.obj == null ? null : (List<Ad>) msg.obj;

			// An empty or missing ad list hides the banner area; adCount keeps its old value in
			// that case.
			if (ads != null && ads.size() > 0) {
				adCount = ads.size();
				layAd.setVisibility(View.VISIBLE);

				AdFragmentAdapter adAdapter = new AdFragmentAdapter(getSupportFragmentManager(), ads, getApplicationContext());
				pager.setAdapter(adAdapter);
				indicator.setViewPager(pager);
			} else {
				layAd.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	// spot list数据
	@SuppressWarnings("unchecked")
	private void showSpotListData(Message msg) {
		try {
			// A first page (26) defaults to the empty view and switches to the list only when the
			// reply has items; an empty later page keeps the rows already shown.
			mReloadTipsView.setVisibility(View.GONE);
			if (msg.arg1 == UIAction.LOAD_1ST) {
				layEmpty.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
			
			if (msg != null) {
				List<Food> list = msg.obj == null ? null : (List<Food>) msg.obj;

				if (list != null && list.size() > 0) {
					layEmpty.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					
					// Fewer than 10 rows marks the last page: 7 rows set noMore, so the next
					// pull-up shows the last-page toast instead of loading, while exactly 10 keep
					// paging open.
					if (list.size() < 10) {
						noMore.set(true);
					} else {
						noMore.set(false);
					}

					if (mList == null) {
						mList = new ArrayList<Food>();
					}

					if (msg.arg1 == UIAction.LOAD_1ST) {
						mList.clear();
					}

					// index is the next page to fetch: after the first page of a new filter it
					// goes from 1 to 2, which the next loadData sends. An empty reply leaves it
					// unchanged.
					index.incrementAndGet();
					mList.addAll(list);

					if (mAdapter == null) {
						mAdapter = new FoodAdapter(getApplication(), mList, mPullRefreshListView);
						mPullRefreshListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					noMore.set(true);
				}
			}
		} catch (Exception e) {
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Food food = mList.get(position);
		if (food != null) {
			Intent intent = new Intent(getApplicationContext(), FoodDetailsActivity.class);
			intent.putExtra("id", food.getR_id());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The keyword comes from the "name" extra; any result other than RESULT_OK leaves the
		// current list and query as they were.
		if (resultCode == RESULT_OK) {
			inited.set(false);
			mKeyword = data.getStringExtra("name");
			index.set(1);
			mTaskId = UIAction.TASK_SEARCH_LIST;
			loadData(UIAction.LOAD_1ST);
		}
	}

	/**
	 * Called by ReloadTipsView; repeats the current query with the current page counter as a
	 * first-page load.
	 */
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}

	/**
	 * Only pulling from the end is enabled in initView, so pull-down never reaches this method and
	 * pull-up is the load-more path.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			// The message only exists to end the pull indicator through mHandler.
			this.mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else {
			loadData(UIAction.LOAD_MORE);
		}
	}

	Handler mHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every message, including the banner switches posted every three seconds, ends
				// any running pull-to-refresh animation.
				mPullRefreshScroll.onRefreshComplete();
				switch (msg.what) {
				case UIAction.TASK_REQUEST_ERROR:// 系统错误
					mReloadTipsView.setVisibility(View.GONE);
					mReloadTipsView.showReload();
					ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;

				case UIAction.TASK_GET_FOOD_AD:// 美食广告<br>
					showFoodAd(msg);
					break;

				// All four list tasks share one display path; the query type only mattered when
				// loadData chose it.
				case UIAction.TASK_GET_MONTH_LIST:// 当月热门列表
				case UIAction.TASK_GET_LIST:// 美食列表
				case UIAction.TASK_SEARCH_LIST:// 美食搜索<br>
				case UIAction.TASK_GET_NEAR_LIST:// 附近美食列表
					mReloadTipsView.goneView();
					showSpotListData(msg);
					break;
				case UIAction.GONE_LIST_FOOT:
					mPullRefreshScroll.onRefreshComplete();
					break;
				case UIAction.TASK_GONE_AD_IMAGE:// 关闭启动界面
					layContent.setVisibility(View.VISIBLE);
					imgFullscreen.setVisibility(View.GONE);
					
					if (mBitAd != null && !mBitAd.isRecycled()) {
						mBitAd.recycle();
						mBitAd = null;
					}
					
					// The startup view is not used again, so imgFullscreen is dropped along with
					// the recycled bitmap.
					imgFullscreen = null;
					break;
				case UIAction.SWITCH_AD:// 广告轮播翻页
					// Ignored until ads have arrived, which covers timer ticks before the first ad
					// reply.
					if (ads != null && adCount > 0) {
						pager.setCurrentItem(msg.arg1, true);
					}
					break;
				}
				
				inited.set(true);
				super.handleMessage(msg);
			} catch (Exception e) {
				Log.e("FOOD_MAIN", e.getMessage(), e);
			}
		}
	};

	TimerTask taskTimer = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer's thread; only the page change is posted to mHandler. With 3 ads,
			// page 2 becomes 0 and page 0 becomes 1.
			int mpage = pager.getCurrentItem();
			if (mpage == adCount - 1) {
				mpage = 0;
			} else {
				mpage += 1;
			}
			if (isFront.get()) {
				Message msg = new Message();
				msg.what = UIAction.SWITCH_AD;
				msg.arg1 = mpage;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while hidden; onResume restarts them and asks for a fresh fix.
		lm.stop();
		// 不在页面
		isFront.set(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lm.start();
		lm.requestLocation();
		// 在页面
		isFront.set(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends the banner rotation task.
		timer.cancel();
		instance = null;
	}
}
