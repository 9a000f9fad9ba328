/*
 * Shows a paged list of Wb items for the "id", "type" and "arg0" intent extras, loading the first
 * page on create and each later page when the user pulls up at the list's end. Requests go through
 * ThreadController, which is given mHandler; its replies come back as messages that end the pull
 * refresh, show the reload view on error, or pass the items to showListData. index, noMore and
 * mList are the state that ties requests to replies: each non-empty reply advances the page
 * number, and a short reply stops further page requests.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreWbActivity extends Activity implements View.OnClickListener, ReloadTipsView.LoadTipsListener,  PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Read from the intent in onCreate and passed as they are to every getWbList request.
	 */
	protected String mId;
	protected String mType;
	protected String mWbType;
	
	private ThreadController mController;
	
	private PullToRefreshListView mPullRefreshListView; // 支持上拉加载更多
	private LinearLayout layEmpty;
	private ReloadTipsView mReloadTipsView;
	
	/**
	 * Page number sent with each request, starting at 1; only a reply that holds items raises it,
	 * so after the first page arrives the next pull-up asks for page 2.
	 */
	protected AtomicInteger index = new AtomicInteger(1);
	/**
	 * Set when a reply has fewer than 10 items or none, after which a pull-up shows the last-page
	 * toast instead of sending a request.
	 */
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	/**
	 * The same list object is handed to WbAdapter, so items added here reach the list view once
	 * notifyDataSetChanged is called.
	 */
	protected List<Wb> mList = new ArrayList<Wb>();
	private WbAdapter mAdapter;

	/**
	 * The Handler is built during field initialisation on the main thread, so replies from
	 * ThreadController run their UI work there; every message first ends any pull refresh in
	 * progress.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
				case UIAction.GONE_LIST_FOOT : {
					mPullRefreshListView.onRefreshComplete();
					break;
				}
				case UIAction.TASK_REQUEST_ERROR : {
					mReloadTipsView.showReload();
				    // Uses the error text carried in msg.obj, or a fixed fallback when none is
				    // given.
				    ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
				}
				case UIAction.TASK_GET_LIST : {
					mReloadTipsView.goneView();
					showListData(msg);
					break;
				}
				
				default: break;
			}
			return false;
		}
	});
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_wb);
		ActivityManager.addActivityToList(this);
		
		mType = getIntent().getStringExtra("type");
		mId = getIntent().getStringExtra("id");
		mWbType = getIntent().getStringExtra("arg0");
		
		initView();
		// The controller must exist before loadData runs, and initView must come first because the
		// handler's cases use the views it finds.
		mController = new ThreadController(getApplication(), mHandler);
		loadData(UIAction.LOAD_1ST);
    }
    
	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);

		// The reload view serves as the list's empty view and shows a progress bar until the first
		// reply arrives.
		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
		// Only pulling from the end triggers onPullUpToRefresh; onPullDownToRefresh does nothing.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);
		
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack : {
				finish();
				break;
			}
			case R.id.btnHome : {
				ActivityManager.clearList();
				startActivity(new Intent(getApplication(), Main.class));
				break;
			}
		}
	}
	
	/**
	 * operType says whether this is a full load or a next page; showListData later reads the
	 * operation from msg.arg1. Any exception here is caught and dropped.
	 */
	private void loadData(int operType) {
		try {
			if (Tools.isNetWorkAvailable()) {
				// Sends the current page number; the reply, not this call, moves index forward.
				mController.getWbList(UIAction.TASK_GET_LIST, operType, mId, mType, mWbType, index.get());
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				// Only a full load swaps in the reload view, so a failed page-more keeps the list
				// already shown. No reply will come, so 27 ends a pull-up.
				if (operType == UIAction.LOAD_1ST) {
					mReloadTipsView.showReload();
				}
				mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
			}
		} catch (Exception e) {
			
		}
	}
	
	@SuppressWarnings("unchecked")
	private void showListData(Message msg) {
		try {
			// The list stays hidden, and the empty layout shows, until a reply holds at least one
			// item.
			if (mList.isEmpty()) {
				mPullRefreshListView.setVisibility(View.GONE);
				layEmpty.setVisibility(View.VISIBLE);
			}
			if (msg != null) {
				List<Wb> list = msg.obj==null ? null : (List<Wb>)msg.obj;
				if (list != null && list.size() > 0) {
					layEmpty.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// A full page is taken as 10 items: a reply of 10 keeps paging open, while one
					// of 7 sets noMore so the next pull-up goes no further.
					if (list.size() < 10) {
						noMore.set(true);
					} else {
						noMore.set(false);
					}
					if (mList == null) {
						mList = new ArrayList<Wb>();
					}
					// A full load replaces what is shown, while a next-page reply appends to it.
					if (msg.arg1 == UIAction.LOAD_1ST) {// 重新获取数据
						mList.clear();
					}
					index.incrementAndGet();
					mList.addAll(list);
					// The adapter is made on the first non-empty reply and bound to the list view;
					// later replies only notify it.
					if (mAdapter == null) {
						mAdapter = new WbAdapter(getApplication(), mList, mPullRefreshListView);
						mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty or null reply keeps the items already shown and leaves index
					// unchanged.
					noMore.set(true);
				}
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			// No request is made here, so this message is what ends the pull-up.
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else { // still has next page
			loadData(UIAction.LOAD_MORE);
		}
	}

}
