/*
 * Shows a pageable list of events of one of two kinds, chosen by the "type" intent extra, with a
 * full-screen ad image that is hidden after three seconds and an optional floating ad. onCreate
 * builds the views and ads, then asks ThreadController for page 1. Results come back as messages
 * to mHandler, which passes list data to showSpotListData to fill mList and the EventAdapter.
 * Pull-up, reload and category picks all go through loadData, and index, noMore and inited carry
 * the paging and busy state between these calls.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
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
import com.dortario.hktravel.adapter.EventAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Event;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.TripPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 活动列表页面（特色活动 / 节日活动），带全屏广告与浮动广告。
 */
public class EventActivity extends Activity implements ReloadTipsView.LoadTipsListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Page number sent with the next request; it goes up by one only after a non-empty page is
	 * added, so after a full first page it is 2.
	 */
	protected AtomicInteger index = new AtomicInteger(1);// 当前页码
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	/**
	 * Starts false and becomes true after mHandler handles any message; category picks are ignored
	 * while it is false, so a second pick cannot start while a list request is in flight.
	 */
	protected AtomicBoolean inited = new AtomicBoolean(false);
	protected String mKeyword = null;

	private LinearLayout layEmpty;
	private String mCategoryId;

	/** PullToRefreshListView自定义列表类 **/
	private PullToRefreshListView mPullRefreshListView;
	/** PullToRefreshListView自定义列表类适配器 **/
	protected EventAdapter mAdapter;
	/** 数据加载控制器 **/
	private ThreadController mController;

	private List<Event> mList = new ArrayList<Event>();

	/**
	 * loadData only sends a request while this equals TASK_GET_LIST; category picks set it back to
	 * that value.
	 */
	private int mTaskId = UIAction.TASK_GET_LIST;

	private ReloadTipsView mReloadTipsView;

	private String mType;

	private TripPopupWindow mTripPopupWindow;

	private ImageView imgFullscreen;

	/**
	 * Kept so the handler can recycle the bitmap once the full-screen ad is hidden.
	 */
	private Bitmap mBitAd;

	private RelativeLayout layContent;

	@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event);

		ActivityManager.addActivityToList(this);
		// mType must not be null, because initView, showAdImg, initFloatAd and later handlers all
		// call equals on it.
		mType = getIntent().getStringExtra("type");
		initView();
		showAdImg();
		initFloatAd();

		mController = new ThreadController(getApplication(), mHandler);
		// Runs after both ad set-ups, so the three-second hide message is already queued before
		// the first list request goes out.
		loadData(UIAction.LOAD_1ST);
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);

		if (mType.equals(Defs.TYPE_FEATURES)) {
			lblTitle.setText(R.string.event_title);
		} else {
			lblTitle.setText(R.string.event_festival_title);
		}

		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
		mPullRefreshListView.setOnItemClickListener(this);
		// Only pulling from the end is enabled, so onPullDownToRefresh is never used and pulling
		// up loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The reload view stands in for the list while it is empty, showing the progress bar first
		// and the reload prompt after a failure.
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);

		LinearLayout layEvent = (LinearLayout) findViewById(R.id.layEvent);
		mTxtEvent = (TextView) findViewById(R.id.txtEvent);
		layEvent.setOnClickListener(this);

		List<Category> list = MyApplication.getEventCats();

		// With no event categories the popup is never built, and tapping layEvent then does
		// nothing.
		if (list != null && list.size() > 0) {
			mTripPopupWindow = new TripPopupWindow(this, mClickTripListener,
					list);
		}

		layContent = (RelativeLayout) findViewById(R.id.layRContent);
		imgFullscreen = (ImageView) findViewById(R.id.fullscreen_content);
		
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
	}

	private void showAdImg() {
		// Range 7 is the default, and type "1" asks for range 6 instead.
		mBitAd = MyApplication.getBmp(mType.equals(Defs.TYPE_FEATURES) ? AdRangeEnum.FEATURES_EVENT.getId() : AdRangeEnum.FESTIVAL_EVENT.getId());

		// With no cached bitmap the content is shown at once; the delayed hide message is still
		// sent and repeats the same visibility change.
		if (mBitAd != null) {
			imgFullscreen.setImageBitmap(mBitAd);
		} else {
			layContent.setVisibility(View.VISIBLE);
			imgFullscreen.setVisibility(View.GONE);
		}

		// 3秒后关闭全屏广告
		mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE,
				3000);
	}

	private void initFloatAd() {
		RelativeLayout floatAd = (RelativeLayout) findViewById(R.id.layout_float_ad);
		View viewEmpty = findViewById(R.id.viewEmpty);

		AdRangeEnum range = AdRangeEnum.FESTIVAL_EVENT;
		if (mType.equals(Defs.TYPE_FEATURES)) {
			range = AdRangeEnum.FEATURES_EVENT;
		}

		final Ad ad = MyApplication.getFloatAd(range);
		
		// With no floating ad for this range, both the ad and its spacer view are hidden.
		if (ad == null) {
			floatAd.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.GONE);
		} else {
			String imageUrl = ad.getPic_url();
			ImageView img = (ImageView) floatAd.findViewById(R.id.img);
			// A blank URL falls back to the placeholder drawable instead of loading an image.
			if (!StringHelper.isBlank(imageUrl)) {
				PictureLoader loader = new PictureLoader(R.drawable.empty);
				loader.displayImage(imageUrl, img);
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSearch:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("id", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.layEvent:
			if (mTripPopupWindow == null) {
				break;
			}
			if (mTripPopupWindow.isShowing()) {
				mTripPopupWindow.dismiss();
			} else {
				mTripPopupWindow
						.showAsDropDown(v, 0, -15);
			}
			break;

		default:
			break;
		}
	}

	TripPopupWindow.ClickFiltrateListener mClickTripListener = new TripPopupWindow.ClickFiltrateListener() {

		@Override
		public void filtrate(Category item) {
			if (item == null) {
				return;
			}

			// Resets paging before the new request; the old rows stay until the LOAD_1ST reply
			// clears mList.
			if (inited.get()) {
				mCategoryId = item.getC_id();
				mTxtEvent.setText(item.getC_name());
				inited.set(false);
				index.set(1);
				mTaskId = UIAction.TASK_GET_LIST;
				loadData(UIAction.LOAD_1ST);
			}
		}
	};

	/**
	 * 数据载入处理过程
	 * 
	 * @param operType
	 *            操作类型(26 首次加载，24 上拉加载更多)
	 */
	private void loadData(int operType) {
		// 判断网络是否可用
		if (Tools.isNetWorkAvailable()) {
			// If no network is available, a LOAD_1ST call shows the reload prompt, and every call
			// posts GONE_LIST_FOOT.
			if (mTaskId == UIAction.TASK_GET_LIST) {

				mController.getEventList(mTaskId, operType, mType, mCategoryId,
						index.get());
			}
		} else {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);

			if (operType == UIAction.LOAD_1ST) {
				mReloadTipsView.showReload();
			}
			// No reply will come, so 27 ends a pull-up and lets a category be picked again.
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		}
	}

	/**
	 * @param msg
	 *            消息对象
	 */
	private void showSpotListData(Message msg) {
		if (msg == null) {
			if (msg.arg1 == UIAction.LOAD_1ST)
			{
				ToastUtil.showToast(R.string.common_failure_tips);
				mReloadTipsView.showReload();
				layEmpty.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
		} else {
			List<Event> list;
			if (msg.obj == null) {
				list = null;
			} else {
				list = (List<Event>) msg.obj;
			}

			// An empty or missing page marks the end of the list; on a first load it also swaps
			// the list for the empty layout, while on load-more the rows already shown are kept.
			if (list == null || list.size() <= 0) {
				noMore.set(true);
				if (msg.arg1 == UIAction.LOAD_1ST) {
					ToastUtil.showToast(R.string.common_not_data_tips);
					mReloadTipsView.showReload();
					layEmpty.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
				return;
			}

			layEmpty.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);

			// A page with fewer than 10 items is taken as the last one, so 4 items set noMore and
			// the next pull-up shows the last-page toast.
			if (list.size() < 10) {
				noMore.set(true);
			} else {
				noMore.set(false);
			}

			if (mList == null) {
				mList = new ArrayList<Event>();
			}
			// A first load replaces the rows and a load-more appends them, so page 1 with 10 items
			// followed by page 2 with 4 items gives 14 rows.
			if (msg.arg1 == UIAction.LOAD_1ST) {
				mList.clear();
			}
			index.incrementAndGet();
			mList.addAll(list);

			// The adapter is built once over mList and later pages only notify it; it gets 3 for
			// the features type and 5 otherwise.
			if (mAdapter == null) {
				int type = 5;
				if (mType.equals(Defs.TYPE_FEATURES)) {
					type = 3;
				}
				mAdapter = new EventAdapter(getApplication(), mList,
						mPullRefreshListView, type);
				mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 数据载入、解析、显示过程
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull-up spinner first, whatever its kind.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case UIAction.TASK_GET_LIST:
				mReloadTipsView.goneView();
				showSpotListData(msg);
				break;
			case UIAction.TASK_REQUEST_ERROR:
				mReloadTipsView.showReload();
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
				break;
			case UIAction.GONE_LIST_FOOT:
				mPullRefreshListView.onRefreshComplete();
				break;
			case UIAction.TASK_GONE_AD_IMAGE:
				layContent.setVisibility(View.VISIBLE);
				imgFullscreen.setVisibility(View.GONE);
				
				// The bitmap is recycled only once, and the null checks stop a second recycle.
				if (mBitAd != null && !mBitAd.isRecycled()) {
					mBitAd.recycle();
					mBitAd = null;
				}
				// After this imgFullscreen is null, so showAdImg must not run again on this
				// instance.
				imgFullscreen = null;
				break;
			default:
				break;
			}

			// Any handled message clears the busy state, including an error or the ad timer, so a
			// category pick is allowed again after any of them.
			inited.set(true);
			super.handleMessage(msg);
		}
	};
	private TextView mTxtEvent;

	/**
	 * PullToRefreshListView自定义列表"单元项点击"事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position 1 maps to mList index 0, and position 0 is ignored.
		final int idx = position - 1;

		if (idx >= 0) {
			Event obj = mList.get(idx);

			if (obj != null) {
				Intent intent = null;
				if (mType.equals(Defs.TYPE_FEATURES)) {
					intent = new Intent(getApplicationContext(), FeaturesEventDetailsActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), FestivalEventDetailsActivity.class);
				}
				intent.putExtra("id", obj.getE_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}

	/**
	 * PullToRefreshListView自定义刷新列表回调过程"上拉滚动到底部"
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the end of the list, no request is sent and GONE_LIST_FOOT is posted to close the
		// footer spinner.
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else {
			loadData(UIAction.LOAD_MORE);
		}
	}

	/**
	 * PullToRefreshListView自定义刷新列表回调过程"下拉刷新"（未使用）
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
