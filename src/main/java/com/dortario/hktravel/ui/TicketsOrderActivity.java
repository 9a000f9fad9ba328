/*
 * Shows a paged list of orders of the kind given by the "type" extra, with pull-up to load the
 * next page. onCreate builds the views and a ThreadController bound to mHandler, then asks for the
 * first page. Replies come back to mHandler, which passes list data to showListData. The page
 * number in index starts at 1 and goes up by one for each non-empty page received, and noMore
 * stops further requests once a page has fewer than 10 rows. A request error shows the reload
 * view, whose retry callback loads a first page again.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.TicketsOrderAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Order;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 票务 清单
 */
public class TicketsOrderActivity extends Activity implements View.OnClickListener, ReloadTipsView.LoadTipsListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ThreadController mController;
	private PullToRefreshListView mPullRefreshListView;
	private ReloadTipsView mReloadTipsView;
	private TicketsOrderAdapter mAdapter;
	/**
	 * Next page number to request. It only advances in showListData after a non-empty page, so a
	 * failed request asks for the same page again.
	 */
	protected AtomicInteger index = new AtomicInteger(1);
	/**
	 * Set when the last page received had fewer than 10 rows or was empty; pull-up then shows a
	 * last-page toast instead of loading.
	 */
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	protected List<Order> mList = new ArrayList<Order>();
	private LinearLayout layEmpty;
	protected String type;
	/**
	 * Runs on the main thread for each reply from mController and for the GONE_LIST_FOOT messages
	 * this class sends itself. It first ends any pull-up refresh so the footer does not stay
	 * spinning. Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case UIAction.TASK_REQUEST_ERROR:
				mReloadTipsView.showReload();
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
				break;
			case UIAction.GONE_LIST_FOOT:
				mPullRefreshListView.onRefreshComplete();
				break;
			case UIAction.TASK_GET_LIST:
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_order_list);
		// type must be present: initView compares it with equals, and it is passed with every list
		// request.
		type = getIntent().getStringExtra("type");
		initView();
		// Built after initView, since mHandler touches the views when replies arrive.
		mController = new ThreadController(this.getApplication(), mHandler);
		loadData(UIAction.LOAD_1ST);
	}

	/**
	 * initView 初始化界面
	 */
	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		if (type.equals(Defs.TYPE_TICKET)) {
			txtTitle.setText(R.string.me_orders_ticket_title);
		} else{
			txtTitle.setText(R.string.me_orders_packages_ticket_title);
		}
		// Set as the list's empty view, so it shows while the list has no rows; it starts in its
		// progress state for the first load.
		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
		// Only pull-from-end is enabled, so onPullDownToRefresh stays empty and paging is driven
		// by onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		}
	}

	/**
	 * operType (LOAD_1ST or LOAD_MORE) is sent with the request for the page in index;
	 * showListData compares msg.arg1 with LOAD_1ST to decide between replacing and appending rows.
	 */
	private void loadData(int operType) {
		if (Tools.isNetWorkAvailable()) {
			mController.getOrderList(UIAction.TASK_GET_LIST, operType, type, index.get());
		} else {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
			// Only a failed first load shows the reload view. A failed load-more just shows a
			// toast and keeps the rows already shown. No reply will come, so the footer is cleared
			// here.
			if (operType == UIAction.LOAD_1ST) {
				mReloadTipsView.showReload();
			}
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		}
	}

	/**
	 * Merges one page of orders into mList. Example: a first page of 10 rows clears mList, fills
	 * it with 10, moves index from 1 to 2 and leaves noMore false. A following page of 4 rows is
	 * appended, index becomes 3, and noMore turns true, so the next pull-up only shows a toast.
	 */
	@SuppressWarnings("unchecked")
	private void showListData(Message msg) {
		// A first page hides the list unless it has rows; an empty later page keeps the rows shown.
		if (msg.arg1 == UIAction.LOAD_1ST) mPullRefreshListView.setVisibility(View.GONE);
		List<Order> list = null;
		if (msg != null) {
			list = msg.obj == null ? null : (List<Order>) msg.obj;
			if (list != null && list.size() > 0) {
				layEmpty.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if (list.size() < 10) {
					noMore.set(true);
				} else {
					noMore.set(false);
				}
				if (mList == null) {
					mList = new ArrayList<Order>();
				}
				if (msg.arg1 == UIAction.LOAD_1ST) {
					mList.clear();
				}
				index.incrementAndGet();
				mList.addAll(list);
				// The adapter is built once around mList itself, so later pages only need
				// notifyDataSetChanged; mList must not be replaced by a new list once the adapter
				// exists.
				if (mAdapter == null) {
					mAdapter = new TicketsOrderAdapter(this.getApplication(), mList, mPullRefreshListView);
					mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				noMore.set(true);
			}
		}
	}

	/**
	 * Called by ReloadTipsView when the user asks to retry; it repeats the request as a first-page
	 * load.
	 */
	@Override
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ending the refresh goes through mHandler, so onRefreshComplete runs after this callback
		// returns.
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else {
			loadData(UIAction.LOAD_MORE);
		}
	}
}
