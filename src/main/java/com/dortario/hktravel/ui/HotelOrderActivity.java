/*
 * Shows hotel orders as a paged list, adding one page each time the user pulls up from the bottom.
 * onCreate builds the views, creates a ThreadController bound to mHandler and requests the first
 * page. mHandler takes the reply and sends list results to showListData. index holds the next page
 * to ask for, and noMore records that the last page came back short, so onPullUpToRefresh can stop
 * asking. ReloadTipsView is the list's empty view: it shows a spinner at start and a reload prompt
 * on failure, and it calls reloadData to retry the first page.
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
import com.dortario.hktravel.adapter.HotelOrderAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Order;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HotelOrderActivity extends Activity implements View.OnClickListener , ReloadTipsView.LoadTipsListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private ThreadController mController;
	private ReloadTipsView mReloadTipsView;
	private PullToRefreshListView mPullRefreshListView;
	private HotelOrderAdapter mAdapter;
	/**
	 * Next page number to request. It starts at 1 and is incremented only after a page with rows
	 * arrives, so an empty or failed reply leaves the same page to be asked for again.
	 */
	protected AtomicInteger index=new AtomicInteger(1);
	/**
	 * Set when the latest page had fewer than 10 rows or none; onPullUpToRefresh then shows the
	 * last-page toast instead of sending a request.
	 */
	protected AtomicBoolean noMore=new AtomicBoolean(false);
	/**
	 * Backing list handed to HotelOrderAdapter. Rows are cleared or appended in place, so the
	 * adapter only needs notifyDataSetChanged.
	 */
	protected List<Order> mList=new ArrayList<Order>();
	private LinearLayout layEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_list);
		initView();
		
		// Must exist before loadData runs, since loadData calls into it; replies come back through
		// mHandler, which uses the views built in initView.
		mController = new ThreadController(getApplication(), mHandler);
		loadData(UIAction.LOAD_1ST);
	}
	
	private void initView(){
		ImageButton btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		TextView txtTitle=(TextView)findViewById(R.id.txtTitle);
		txtTitle.setText(R.string.me_orders_hotel_title);
		
		mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
		// Only pull-up is enabled, so onPullDownToRefresh is never triggered; the first page is
		// reloaded through the reload tips view instead.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The tips view is displayed while the list has no rows.
		mPullRefreshListView.setEmptyView(mReloadTipsView);
		mPullRefreshListView.setOnRefreshListener(this);
		
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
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
	
	Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply first ends any pending pull-up animation, whatever its type.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case UIAction.TASK_REQUEST_ERROR:
				mReloadTipsView.showReload();
				// msg.obj carries the error text when present; otherwise a fixed fallback message
				// is shown.
				ToastUtil.showToast(msg.obj==null?"系统错误":msg.obj.toString());
				break;
			case UIAction.TASK_GET_LIST:
				mReloadTipsView.goneView();
				showListData(msg);
				break;
				
			case UIAction.GONE_LIST_FOOT:
				mPullRefreshListView.onRefreshComplete();
				break;
				
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * showListData compares the reply's arg1 against LOAD_1ST, so operType is expected back there
	 * to tell a first page from an added one.
	 */
	private void loadData(int operType){
		try {
			if(Tools.isNetWorkAvailable()){
				mController.getOrderList(UIAction.TASK_GET_LIST, operType, "2", index.get());
			}else{
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				// Only a first load shows the reload prompt; after a failed pull-up the rows
				// already shown stay.
				if(operType==UIAction.LOAD_1ST){
					mReloadTipsView.showReload();
				}
				// No reply will come, so 27 ends a pull-up.
				mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
			}
		} catch (Exception e) {
		}
	}
	
	private void showListData(Message msg){
		try{
			// A first page (26) hides the list unless it has rows; an empty later page keeps the
			// rows already shown.
			if(msg.arg1==UIAction.LOAD_1ST) mPullRefreshListView.setVisibility(View.GONE);
			if(msg!=null){
				List<Order> list=msg.obj==null?null:(List<Order>)msg.obj;
				if(list!=null&&list.size()>0){
					layEmpty.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// A page is taken as 10 rows. For example, 7 rows mean the end was reached,
					// while exactly 10 allow another pull-up, which may come back empty and then
					// set noMore.
					if(list.size()<10){
						noMore.set(true);
					}else{
						noMore.set(false);
					}
					if(mList==null){
						mList=new ArrayList<Order>();
					}
					// A first-page reply replaces the rows; a later page is appended to them.
					if(msg.arg1==UIAction.LOAD_1ST){
						mList.clear();
					}
					// Advances only on a non-empty page, e.g. index 1 becomes 2 once page 1
					// arrives.
					index.incrementAndGet();
					mList.addAll(list);
					if(mAdapter==null){
						mAdapter=new HotelOrderAdapter(getApplication(), mList, mPullRefreshListView);
						mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
				}else{
					noMore.set(true);
				}
			}
		}catch(Exception e){}
	}
	
	@Override
	public void reloadData() {
		loadData(UIAction.LOAD_1ST);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once a short page has been seen, a pull-up only ends its animation and sends no request.
		if(noMore.get()){
			ToastUtil.showToast(R.string.common_last_page);
			mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
			return;
		}
		loadData(UIAction.LOAD_MORE);
	}
}
