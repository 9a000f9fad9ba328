/*
 * Shows nearby places of one type around the lng and lat intent extras in a pull-up paged grid,
 * with data loaded from ThreadController. Replies reach mHandler as TASK_GET_LIST with the load
 * kind in arg1. showListData appends each page to mList, the list shared with a NearbyAdapter
 * created on the first non-empty page, and advances index. A page with fewer than 10 places sets
 * noMore. loadData and showListData catch and ignore any exception, so such a failure shows no
 * message.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.NearbyAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreNearActivity extends Activity implements View.OnClickListener, ReloadTipsView.LoadTipsListener, PullToRefreshBase.OnRefreshListener2<GridView>{
	private ThreadController mController;
    private ReloadTipsView mReloadTipsView;
    private PullToRefreshGridView mPullRefreshListView;
    private LinearLayout layEmpty;
    private NearbyAdapter mAdapter;
    
    protected String mType;
    protected String mLng;
    protected String mLat; 
    /**
     * Sent as the page number with each request. It starts at 1 and advances only after a
     * non-empty page.
     */
    protected AtomicInteger index = new AtomicInteger(1); //分页，每次加载成功后加1。
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	protected List<NearPoi> mList = new ArrayList<NearPoi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_more_near);
		
		// Registering here lets the Home button close this screen through clearList.
		ActivityManager.addActivityToList(this);
		
		mType = getIntent().getStringExtra("type");
		mLng = getIntent().getStringExtra("lng");
		mLat = getIntent().getStringExtra("lat");
		
		initView();
		
		mController = new ThreadController(getApplication(), mHandler);
		loadData(UIAction.LOAD_1ST);
	}

	private void initView(){
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
    	ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
    	
    	btnBack.setOnClickListener(this);
    	btnHome.setOnClickListener(this);
    	
    	TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
    	// The "type" extra is compared with the NEARBY_HOTEL id as a string to pick the title, and
    	// any other value gets the other title. A missing extra throws here.
    	if(mType.equals(String.valueOf(PoiTypeEnum.NEARBY_HOTEL.getId())))
    		lblTitle.setText(R.string.near_list_shopping_title);
    	else
    		lblTitle.setText(R.string.near_list_food_title);
    	
    	// Built in code and attached below as the grid's empty view, so it shows progress until
    	// places arrive.
    	mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
        mReloadTipsView.setOnReloadDataListener(this);
        mReloadTipsView.showProgressBar();
    	mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pullRefreshGridView);
    	// Only pulling from the end is enabled, which is why onPullDownToRefresh does nothing.
    	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    	mPullRefreshListView.setEmptyView(mReloadTipsView);
    	mPullRefreshListView.setOnRefreshListener(this);
    	
    	layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
	}
	
	Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// Every message first ends the pull spinner, so errors and last-page signals release
			// the gesture too.
			mPullRefreshListView.onRefreshComplete();
			switch(msg.what){
			case UIAction.TASK_REQUEST_ERROR:
				mReloadTipsView.showReload();
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
				break;
			case UIAction.GONE_LIST_FOOT: //表示不再加载
				mPullRefreshListView.onRefreshComplete();
				break;
			case UIAction.TASK_GET_LIST:  // 附近列表
				mReloadTipsView.goneView();
				showListData(msg);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnHome:
			ActivityManager.clearList();
			startActivity(new Intent(getApplication(), com.dortario.hktravel.ui.Main.class));
			break;
		default:
			break;
		}
	}
	
	private void loadData(int operType){
		try{
		if(Tools.isNetWorkAvailable()){
			// The location is passed as the strings received in the intent, together with the
			// current page.
			mController.getNearList(UIAction.TASK_GET_LIST, operType, mType, mLng, mLat, index.get());
        }else{
        	ToastUtil.showToast(R.string.common_network_is_not_avaliable);
        	// The reload prompt appears only for a first load. On a failed load-more, the loaded
        	// places stay in the grid.
        	if(operType == UIAction.LOAD_1ST) mReloadTipsView.showReload();
        	mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT); // no reply will come, so 27 ends a pull-up
        }
		}catch(Exception e){
			
		}
	}
	
	private void showListData(Message msg){
		try{
		// Until a reply holds places, the empty layout shows in place of the grid.
		if (mList.isEmpty()) {
			mPullRefreshListView.setVisibility(View.GONE);
			layEmpty.setVisibility(View.VISIBLE);
		}
		if(msg != null){
			List<NearPoi> list = msg.obj == null? null: (List<NearPoi>) msg.obj;
			if(list != null && list.size() > 0){
				layEmpty.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				
				// A full page is 10 places. Pages of 10 and 7 leave index at 3 with noMore true.
				if(list.size() < 10){
    				noMore.set(true);
    			}else{
    				noMore.set(false);
    			}
				if(mList == null){
					mList = new ArrayList<NearPoi>();
				}
				// arg1 carries the operType passed to getNearList: a first load replaces the list,
				// a load-more appends to it.
				if(msg.arg1 == UIAction.LOAD_1ST)
					mList.clear();
				
				
				index.incrementAndGet();
				mList.addAll(list);
				// The adapter holds this same mList object, so later pages need only
				// notifyDataSetChanged.
				if(mAdapter == null){
					mAdapter = new NearbyAdapter(getApplication(), mList, mPullRefreshListView);
					mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
			}else{ 
				// An empty page marks the end and changes no visibility, so an empty first load
				// leaves the empty layout showing.
				noMore.set(true);
			}
		}
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void reloadData() {
		// The reload prompt retries as a first load, so a successful reply replaces mList.
		loadData(UIAction.LOAD_1ST);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Once the last page is known, no request is sent. The GONE_LIST_FOOT message still ends
		// the pull through the handler.
		if(noMore.get()){
			ToastUtil.showToast(R.string.common_last_page);
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
			return;
		}
		loadData(UIAction.LOAD_MORE);
	}
	
}
