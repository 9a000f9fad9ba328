/*
 * Lists journey entries fetched through ThreadController and lets entries be deleted, reloading
 * the whole list after each successful delete. onCreate binds views, creates the controller with
 * mHandler and requests the list. mHandler routes list replies to showSpotListData, and delete
 * replies to either a reload or a failure toast. A ProgressHUD shown while deleting is dismissed
 * at the start of every reply. ReloadTipsView shows progress first and, through reloadData,
 * retries a failed load.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.JourneyAdapter;
import com.dortario.hktravel.adapter.JourneyDailyAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Journey;
import com.dortario.hktravel.bean.JourneyDaily;
import com.dortario.hktravel.util.ProgressHUD;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;

public class JourneyActivity extends Activity implements ReloadTipsView.LoadTipsListener, View.OnClickListener{
	private ProgressHUD mProgressHUD;
	private ReloadTipsView mReloadTipsView;
	private RelativeLayout layEmpty;
	
	/**
	 * Replaced as a whole on each list reply, never appended to; the adapter reads it directly.
	 */
	private List<JourneyDaily> mList=new ArrayList<JourneyDaily>();
	protected JourneyAdapter mAdapter;
	private ListView mPullRefreshListView;
	private ThreadController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey);
		
		initView();
		
		mController = new ThreadController(getApplication(), mHandler);
		loadData();
	}
	
	private void initView(){
		ImageButton btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		layEmpty=(RelativeLayout)findViewById(R.id.layREmpty);
		mReloadTipsView=(ReloadTipsView)findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();
		mPullRefreshListView=(ListView)findViewById(R.id.lvList);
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
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Dismissed on any reply so a delete's progress dialog does not outlive the answer; it
			// stays null until the first delete.
			if(mProgressHUD!=null){
				mProgressHUD.dismiss();
			}
			boolean isSuccess=false;
			switch (msg.what) {
			case UIAction.TASK_REQUEST_ERROR:
				// Only when arg1 names the list task does the reload prompt show; any other
				// failure just shows a toast.
				if(msg.arg1==UIAction.TASK_GET_LIST){
					mReloadTipsView.showReload();
				}
				ToastUtil.showToast(msg.obj==null?"系统错误":msg.obj.toString());
				break;
			case UIAction.TASK_GET_LIST:
				mReloadTipsView.goneView();
				showSpotListData(msg);
				break;
				
			case UIAction.TASK_DELETE:
				// Success is read from the text of obj, so only a value whose string is true in
				// any letter case counts, and null counts as failure.
				isSuccess=msg.obj==null?false:Boolean.valueOf(msg.obj.toString());
				if(isSuccess){
					// A successful delete refetches the full list rather than removing the row
					// locally.
					loadData();
					ToastUtil.showToast("删除成功！");
				}else{
					ToastUtil.showToast("删除失败！");
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private void loadData(){
		if(Tools.isNetWorkAvailable()){
			mController.getJourneyList(UIAction.TASK_GET_LIST);
		}else{
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
			 mReloadTipsView.showReload();
		}
	}
	
	private void showSpotListData(Message msg){
		if(msg!=null){
			List<JourneyDaily> list=msg.obj==null?null:(List<JourneyDaily>)msg.obj;
			if(list!=null){
				// An empty list shows the empty layout yet keeps the list view visible.
				layEmpty.setVisibility(list.isEmpty()?View.VISIBLE:View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				mList.clear();
				mList.addAll(list);
				if(mAdapter==null){
					// The adapter is given mList and the delete listener once; later replies only
					// notify it.
					mAdapter=new JourneyAdapter(getApplication(), mList, mPullRefreshListView,mClickDeleteJourneyListener);
					mPullRefreshListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void reloadData() {
		loadData();
	}
	
	JourneyDailyAdapter.OnClickDeleteJourneyListener mClickDeleteJourneyListener=new JourneyDailyAdapter.OnClickDeleteJourneyListener() {
		@Override
		public void deleteJourneyDaily(Journey item) {
			if(Tools.isNetWorkAvailable()){
				// Entries without an id are skipped silently, with no dialog and no request.
				if(item!=null&&!TextUtils.isEmpty(item.getJ_id())){
					mProgressHUD=ProgressHUD.show(JourneyActivity.this, R.string.event_delete_tips);
					mController.deleteJourney(UIAction.TASK_DELETE, item.getJ_id());
				}
			}else{
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
			}
		}
	};
}
