/*
 * Lists spots page by page, filtered by zone and category or by a keyword returned from
 * SearchActivity. loadData asks ThreadController for one page, and the reply comes back to
 * mHandler with the task id in what, the load type in arg1 and the spot list in obj. Each filter
 * change or new search sets index back to 1, clears inited and reloads the first page. mHandler
 * sets inited again after every message, and the zone and category popups open only while it is
 * set. A full-screen ad covers the content until a delayed message hides it, and pulling up at the
 * end of the list requests further pages until noMore is set.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.SpotAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.SpinnerItem;
import com.dortario.hktravel.bean.Spot;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.TypePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is its own listener for the reload tip, row clicks, button clicks and
 * pull-to-refresh.
 */
public class SpotActivity extends Activity implements ReloadTipsView.LoadTipsListener, AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	
	//ui
	private LinearLayout mLayZone;
	private LinearLayout mLayCate;
	private TextView mTxtZone;
	private TextView mTxtCate;
	private PullToRefreshListView mPullRefreshListView;
	private ReloadTipsView mReloadTipsView;
	private LinearLayout layEmpty;
	
	private AreaPopupWindow mAreaPopupWindow;
	private TypePopupWindow mFiltrateMenuWin;
	private ThreadController mController;
	protected SpotAdapter mAdapter;
	
	/**
	 * index is the page number to request next. Lists and keyword search start at 1, and every
	 * non-empty page adds 1.
	 */
	protected AtomicInteger index = new AtomicInteger(1);
	/**
	 * Set when a page brings fewer than 10 spots or none at all; while set, a pull-up shows the
	 * last-page toast instead of sending a request.
	 */
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	/**
	 * Cleared by each filter change or search and set again by mHandler after any message,
	 * including errors and the ad hide message.
	 */
	protected AtomicBoolean inited = new AtomicBoolean(false);
	
	/**
	 * Only used while mTaskId is the search task.
	 */
	protected String mKeyword = null;

	// 数据
	private List<Spot> mList;

	private PictureLoader mPictureLoader;

	/**
	 * Chooses between getSpotList and searchSpotList in loadData; after a search it stays on
	 * search until a zone or category is picked.
	 */
	private int mTaskId;

	/**
	 * Both stay null until a popup selection is made and are passed to the request as they are.
	 */
	private String zoneId;
	private String cateId;
	
	private ImageView imgFullscreen;
	private RelativeLayout layContent;
	/**
	 * Recycled and cleared when the ad overlay is hidden.
	 */
	private Bitmap mBitAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot);
		ActivityManager.addActivityToList(this);
		
		mList = new ArrayList<Spot>();
		mTaskId = UIAction.TASK_GET_LIST;
		mPictureLoader = new PictureLoader(R.drawable.empty);
		
		// Order matters: the views must exist before the ad setup uses them, and mController must
		// exist before loadData. An exception skips every later step silently.
		try {
			initView();
			showAdImg();
			initFloatAd();
			mController = new ThreadController(getApplication(), mHandler);
			loadData(UIAction.LOAD_1ST);
		} catch (Exception e) {}		
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		
		mReloadTipsView = new ReloadTipsView(this);
		mReloadTipsView.setOnReloadDataListener(this);
		// The progress bar stays until the first reply hides this view or a failure switches it to
		// reload.
		mReloadTipsView.showProgressBar();

		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullRefreshListView);
		mPullRefreshListView.setOnItemClickListener(this);
		// Only pull-up paging is enabled, which is why the pull-down callback is empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);

		mLayZone = (LinearLayout) findViewById(R.id.layZone);
		mTxtZone = (TextView) findViewById(R.id.txtZone);
		mLayZone.setOnClickListener(this);

		mLayCate = (LinearLayout) findViewById(R.id.layCate);
		mTxtCate = (TextView) findViewById(R.id.txtCate);
		mLayCate.setOnClickListener(this);

		mAreaPopupWindow = new AreaPopupWindow(this,mCitySelectListener);
		
		List<SpinnerItem> list =  MyApplication.getSpotCats();
		if (list!=null && list.size()>0) {
			// With no categories loaded at startup this popup stays null, and tapping the category
			// bar does nothing.
			mFiltrateMenuWin = new TypePopupWindow(this,mClickFiltrateListener,list);
		}
		
		layContent = (RelativeLayout)findViewById(R.id.layRContent);
		imgFullscreen = (ImageView)findViewById(R.id.fullscreen_content);
		
		layEmpty = (LinearLayout)findViewById(R.id.layEmpty);
	}
	
	private void showAdImg() {
		try {
			//1.图片设置
			mBitAd = MyApplication.getBmp(AdRangeEnum.SPOT.getId());
			if (mBitAd != null) {
				imgFullscreen.setImageBitmap(mBitAd);
			}
			else {
				layContent.setVisibility(View.VISIBLE);
				imgFullscreen.setVisibility(View.GONE);
			}
			
			mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE, 3000);
		} catch(Exception e) {}
	}
	
	private void initFloatAd() {
		try {
			//1.浮动广告初始化
			RelativeLayout floatAd = (RelativeLayout)findViewById(R.id.layout_float_ad);
			View viewEmpty = findViewById(R.id.viewEmpty);
			// With no float ad, the spacer view is hidden along with the ad layout.
			final Ad ad = MyApplication.getFloatAd(AdRangeEnum.SPOT);
			if (ad==null) {
				floatAd.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.GONE);
			}
			else {
				String imageUrl = ad.getPic_url();
				ImageView img = (ImageView)floatAd.findViewById(R.id.img);
				if (!StringHelper.isBlank(imageUrl)) {
					mPictureLoader.displayImage(imageUrl, img);
				}
				else {
					img.setImageResource(R.drawable.empty);
				}
				img.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getApplicationContext(), WebActivity.class);
						// The ad was captured when the view was set up, so a click opens that ad's
						// outer link in WebActivity.
						intent.putExtra("url", ad.getOuter_link());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					}
				});
			}
		} catch(Exception e) {}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.btnSearch: {
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", 1);
				// The result comes back through onActivityResult, which checks only for RESULT_OK
				// and not the request code.
				startActivityForResult(intent, 1);
				break;
			}

			case R.id.layZone:
				if (mAreaPopupWindow != null) {
					if (mAreaPopupWindow.isShowing()) {
						mAreaPopupWindow.dismiss();
					} else {
						// Ignored until the current load has replied, so the zone list is not
						// opened mid-request.
						if (inited.get()) {
							List<Zone> zones = MyApplication.getZones();
							mAreaPopupWindow.show(v, zones);
						}
					}
				}
				break;

			case R.id.layCate:
				if (mFiltrateMenuWin != null) {
					if (mFiltrateMenuWin.isShowing()) {
						mFiltrateMenuWin.dismiss();
					} else {
						if (inited.get()) {
							// Shown 15 pixels higher than directly below the category bar.
							mFiltrateMenuWin.showAsDropDown(v, 0, -15);
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {}
	}

	// 城市切换
	AreaPopupWindow.CitySelectListener mCitySelectListener = new AreaPopupWindow.CitySelectListener() {
		@Override
		public void selectCity(Zone area, Zone city) {
			// A null city is ignored. Otherwise the list mode is set back to TASK_GET_LIST, so any
			// earlier keyword search is dropped.
			if (city != null) {
				inited.set(false);
				zoneId = city.getZone_id();
				mTxtZone.setText(city.getName());
				
				index.set(1);
				mTaskId = UIAction.TASK_GET_LIST;
				loadData(UIAction.LOAD_1ST);
			}
		}
	};

	// 分类切换
	TypePopupWindow.ClickFiltrateListener mClickFiltrateListener = new TypePopupWindow.ClickFiltrateListener() {
		@Override
		public void filtrate(SpinnerItem item) {
			if (item != null) {
				inited.set(false);
				// The item's key becomes the category id sent with the request, and its value is
				// shown as the label.
				cateId = item.getKey();
				mTxtCate.setText(item.getValue());
				
				index.set(1);
				mTaskId = UIAction.TASK_GET_LIST;
				loadData(UIAction.LOAD_1ST);
			}
		}
	};

	/**
	 * 加载数据
	 * 
	 * @param operType
	 *            操作类型
	 */
	private void loadData(int operType) {
		try {
			// The request uses the current index. For example, after two full first pages the
			// index is 3, so a pull-up asks for page 3.
			if (Tools.isNetWorkAvailable()) {
				if (mTaskId == UIAction.TASK_GET_LIST) {
					mController.getSpotList(mTaskId, operType, zoneId, cateId, index.get());
				}
				else {
					mController.searchSpotList(mTaskId, operType, mKeyword, index.get());
				}
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				// The reload view is shown only for a first-page load; a failed pull-up just ends
				// the refresh.
				if (operType == UIAction.LOAD_1ST) {
					mReloadTipsView.showReload();
				}
				// No reply will come, so 27 ends a pull-up.
				mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}

	// 数据加载网络接口回调
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called for every message, so the GONE_LIST_FOOT case only repeats it.
			mPullRefreshListView.onRefreshComplete();
			try {
				switch (msg.what) {
				case UIAction.GONE_LIST_FOOT:
					mPullRefreshListView.onRefreshComplete();
					break;

				case UIAction.TASK_GET_LIST:
				case UIAction.TASK_SEARCH_LIST:
					mReloadTipsView.goneView();
					showSpotListData(msg);
					break;

				// 加载失败提示
				case UIAction.TASK_REQUEST_ERROR:
					mReloadTipsView.showReload();
					// The error text comes from msg.obj, with a fixed fallback when obj is null.
					ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
					
				// Hides the overlay for good; showAdImg only runs from onCreate, so the cleared
				// image view is not used again.
				case UIAction.TASK_GONE_AD_IMAGE:
					layContent.setVisibility(View.VISIBLE);
					imgFullscreen.setVisibility(View.GONE);
					if (mBitAd!=null && !mBitAd.isRecycled()) {
						mBitAd.recycle();
						mBitAd = null;
					}
					imgFullscreen = null;
					break;

				default:
					break;
				}
			} catch (Exception e) {}
			// Runs after every message type, including errors and the ad hide message.
			inited.set(true);
			super.handleMessage(msg);
		}
	};

	// 加载景点数据
	@SuppressWarnings("unchecked")
	private void showSpotListData(Message msg) {
		try {
			// A first page (26) shows the empty layout in place of the list unless it has items;
			// an empty later page keeps the rows already shown.
			if (msg.arg1 == UIAction.LOAD_1ST) {
				mPullRefreshListView.setVisibility(View.GONE);
				layEmpty.setVisibility(View.VISIBLE);
			}
			if (msg != null) {
				List<Spot> list = (msg.obj == null ? null : (List<Spot>) msg.obj);
				// For example, a first page of 10 spots clears mList, adds the 10, moves index
				// from 1 to 2 and leaves noMore false. A next page of 4 appends them to make 14,
				// moves index to 3 and sets noMore.
				if (list != null && list.size() > 0) {
					layEmpty.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					
					if (list.size() < 10) {
						noMore.set(true);
					} else {
						noMore.set(false);
					}

					if (mList == null) {
						mList = new ArrayList<Spot>();
					}
					if (msg.arg1 == UIAction.LOAD_1ST) {
						mList.clear();
					}

					index.incrementAndGet();
					mList.addAll(list);
					
					// 数据适配器
					if (mAdapter == null) {
						// The adapter is built once around mList itself, so later pages only need
						// notifyDataSetChanged.
						mAdapter = new SpotAdapter(getApplication(), mList, mPullRefreshListView);
						mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					noMore.set(true);
				}
			}
		} catch (Exception e) {}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refreshable list puts a header row at position 0, so rows are offset by one and a
		// tap on the header is ignored.
		int pos = position - 1;
		if (pos >= 0) {
			Spot spot = mList.get(pos);
			if (spot != null) {
				Intent intent = new Intent(getApplicationContext(), SpotDetailsActivity.class);
				intent.putExtra("id", spot.getS_id());
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The keyword comes back in the "name" extra and starts a first-page search from page
			// 1.
			mKeyword = data.getStringExtra("name");
			inited.set(false);
			index.set(1);
			mTaskId = UIAction.TASK_SEARCH_LIST;
			loadData(UIAction.LOAD_1ST);
		}
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * 滚动加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			// The message only ends the pull-up animation; no request is sent.
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else {
			loadData(UIAction.LOAD_MORE);
		}
	}
}
