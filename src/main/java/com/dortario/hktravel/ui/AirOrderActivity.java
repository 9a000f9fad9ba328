/*
 * Shows the user's air orders as a paged list. onCreate asks ThreadController for page one, and
 * each pull-up asks for the page number held in index. Replies and errors come back as messages to
 * mHandler, which ends any pull-up refresh and then either shows the reload prompt or appends the
 * page via showListData. Orders build up in mList, which the adapter displays, and noMore stops
 * further requests once a page comes back short or empty.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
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
import com.dortario.hktravel.adapter.AirOrderAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Order;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 交通
 *
 */
public class AirOrderActivity extends Activity implements View.OnClickListener,
		ReloadTipsView.LoadTipsListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Next page number to request, starting at 1; it advances only after a non-empty page is
	 * added, so an error or empty reply leaves the same page to be asked for again.
	 */
	protected AtomicInteger index = new AtomicInteger(1);
	/**
	 * Set once a page returns fewer than 10 orders or none; while it is set, pulling up only
	 * toasts the last-page message instead of loading.
	 */
	protected AtomicBoolean noMore = new AtomicBoolean(false);
	protected List<Order> mList = new ArrayList<Order>();

	private PullToRefreshListView mPullRefreshListView;
	private AirOrderAdapter mAdapter;

	private LinearLayout layEmpty; // 列表数据为空时的提示和刷新

	private ThreadController mController;

	private ReloadTipsView mReloadTipsView; // 列表为空时的提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_list);
		// initView must run before loadData, since the offline branch of loadData calls
		// mReloadTipsView.
		initView();
		// mHandler is a field initializer, so it already exists here and the controller can report
		// back to it.
		mController = new ThreadController(getApplication(), mHandler);
		loadData(UIAction.LOAD_1ST);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.me_orders_air_title);

		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		mReloadTipsView.setOnReloadDataListener(this);
		// The tips view starts with its progress bar and serves as the list's empty view, so it
		// shows while no rows have loaded.
		mReloadTipsView.showProgressBar();

		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pullRefreshListView);
		// Only pull-up refresh is enabled, which is why onPullDownToRefresh can stay empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);

		layEmpty = (LinearLayout) this.findViewById(R.id.layEmpty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (noMore.get()) {
			ToastUtil.showToast(R.string.common_last_page);
			// The pull-up indicator is already running, so a message is posted to let the handler
			// end it.
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		} else {
			loadData(UIAction.LOAD_MORE);
		}
	}

	private void loadData(int operType) {
		if (Tools.isNetWorkAvailable()) {
			// The current page number goes with the request; whatever comes back is handled in
			// mHandler.
			mController.getOrderList(UIAction.TASK_GET_LIST, operType,
					"1", index.get());
		} else {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
			// Only operation type 26 switches the empty view to its reload state when there is no
			// network; other types just show the toast. 27 ends a pull-up, as no reply will come.
			if (operType == UIAction.LOAD_1ST) {
				mReloadTipsView.showReload();
			}
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
		}

	}

	@SuppressWarnings("unchecked")
	private void showListData(Message msg) {
		// A first page (26) hides the list unless it has orders; an empty later page keeps the
		// rows already shown.
		if (msg.arg1 == UIAction.LOAD_1ST) mPullRefreshListView.setVisibility(View.GONE);

		if (msg != null) {
			List<Order> list = msg.obj == null ? null : (List<Order>) msg.obj;

			if (list != null && list.size() > 0) {
				layEmpty.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);

				// Ten rows count as a full page: 10 orders keep noMore clear so the next pull asks
				// for the following page, while 7 orders set it and end paging.
				if (list.size() < 10) {
					noMore.set(true);
				} else {
					noMore.set(false);
				}

				if (mList == null) {
					mList = new ArrayList<Order>();
				}

				// A first-page reply replaces the list instead of appending, so a reload does not
				// add the same rows twice.
				if (msg.arg1 == UIAction.LOAD_1ST) {
					mList.clear();
				}
				index.incrementAndGet();
				mList.addAll(list);

				// The adapter is built once, on the first non-empty page, around mList; later
				// pages only grow mList and notify it.
				if (mAdapter == null) {
					mAdapter = new AirOrderAdapter(getApplication(), mList,
							mPullRefreshListView);
					mPullRefreshListView.getRefreshableView().setAdapter(
							mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

			} else {
				// An empty reply still marks the end, so a later pull-up shows the last-page toast
				// without requesting again.
				noMore.set(true);
			}

		}
	}

	@Override
	public void reloadData() {
		// Called from the tips view's reload prompt; it retries as a first-page load.
		loadData(UIAction.LOAD_1ST);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message, errors included, ends the pull-to-refresh animation before it is
			// dispatched.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case UIAction.GONE_LIST_FOOT:
				mPullRefreshListView.onRefreshComplete();
				break;
			case UIAction.TASK_REQUEST_ERROR:
				// Errors switch the empty view to its reload prompt and toast the message text,
				// falling back to a generic system-error text when obj is null.
				mReloadTipsView.showReload();
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj
						.toString());
				break;
			case UIAction.TASK_GET_LIST:
				mReloadTipsView.goneView();
				showListData(msg);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
