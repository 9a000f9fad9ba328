/*
 * Shows a paged list of shopping places, filtered by a zone picked from a popup. The first page
 * loads on start, and more pages load on pull-up. loadData asks a ThreadController to run the
 * query with the current page index, and the replies arrive as messages on mHandler. The handler
 * ends any refresh, dispatches on what, and sets inited. showShoppingListData appends each
 * non-empty page, advances the index and sets noMore when a page has fewer than 10 items. Picking
 * a city resets the index to 1, clears inited and reloads, and the zone popup opens only once
 * inited is true again.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.ShoppingAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Shopping;
import com.dortario.hktravel.bean.ShoppingQuery;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ShoppingActivity extends Activity implements ReloadTipsView.LoadTipsListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ReloadTipsView mReloadTipsView;
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout layEmpty;
    private LinearLayout mLayZone;
    private TextView mTxtZone;
    
    private ThreadController mController;
    protected ShoppingAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It is increased after each non-empty page and reset to
     * 1 on a zone change.
     */
    protected AtomicInteger index = new AtomicInteger(1);
    /**
     * Set when a page brought fewer than 10 items or none; a pull-up then shows a last-page toast
     * instead of loading.
     */
    protected AtomicBoolean noMore = new AtomicBoolean(false);
    /**
     * False while a first page is pending after a zone change. Every handler message sets it true,
     * which lets the zone popup open again.
     */
    protected AtomicBoolean inited = new AtomicBoolean(false);
    private List<Shopping> mList = new ArrayList<Shopping>();
    private ShoppingQuery mShoppingQuery;
    private AreaPopupWindow mAreaPopupWindow;
    private String zoneId;
    /**
     * Set only to TASK_GET_LIST here; loadData sends a query only for that task.
     */
    private int mTaskId = UIAction.TASK_GET_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        ActivityManager.addActivityToList(this);

        mShoppingQuery = new ShoppingQuery();

        initView();
        // Created after initView, so replies find the views in place; the handler field is already
        // set before onCreate runs.
        mController = new ThreadController(getApplication(), mHandler);
        // 26: initial load, 24: load next page
        loadData(UIAction.LOAD_1ST);
    }

    private void initView() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // This tip view is the list's empty view, so it shows while the list has no rows, starting
        // on its progress spinner.
        mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
        mReloadTipsView.setOnReloadDataListener(this);
        mReloadTipsView.showProgressBar();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
        mPullRefreshListView.setOnItemClickListener(this);
        // Only pull-up is enabled, so new pages come from onPullUpToRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setEmptyView(mReloadTipsView);
        mPullRefreshListView.setOnRefreshListener(this);

        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
        mLayZone = (LinearLayout) findViewById(R.id.layZone);
        mTxtZone = (TextView) findViewById(R.id.txtZone);
        mLayZone.setOnClickListener(this);

        mAreaPopupWindow = new AreaPopupWindow(this, mCitySelectListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layZone:
                if (mAreaPopupWindow != null) {
                    if (mAreaPopupWindow.isShowing()) {
                        mAreaPopupWindow.dismiss();
                    } else {
                        // The popup opens only after a reply has arrived since the last zone
                        // change.
                        if (inited.get()) {
                            List<Zone> zones = MyApplication.getZones();
                            mAreaPopupWindow.show(v, zones);
                        }
                    }
                }
                break;
        }
    }

    private void loadData(int operType) {
        try {
            if (Tools.isNetWorkAvailable()) {
                // The query sends the index as it is now; the index advances only when a non-empty
                // page arrives.
                if (mTaskId == UIAction.TASK_GET_LIST)
                    mController.searchShoppingList(mTaskId, operType, mShoppingQuery, index.get());
            } else {
                ToastUtil.showToast(R.string.common_network_is_not_avaliable);
                // Only the initial load falls back to the reload prompt. A failed next-page
                // attempt just shows the toast. No reply will come, so 27 ends a pull-up and
                // lets the zone picker open again.
                if (operType == UIAction.LOAD_1ST)
                    mReloadTipsView.showReload();
                mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
            }
        } catch (Exception e) {
        }
    }

    private void showShoppingListData(Message msg) {
        try {
            // A first page (26) shows the empty layout by default, and the list again only when
            // it has rows. An empty later page keeps the rows already shown.
            mReloadTipsView.setVisibility(View.GONE);
            if (msg.arg1 == UIAction.LOAD_1ST) {
                mPullRefreshListView.setVisibility(View.GONE);
                layEmpty.setVisibility(View.VISIBLE);
            }
            if (msg != null) {
                // A null obj is treated like an empty page, which sets noMore.
                List<Shopping> list = msg.obj == null ? null : (List<Shopping>) msg.obj;
                if (list != null && list.size() > 0) {
                    layEmpty.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    // a page shorter than 10 items is the last one
                    if (list.size() < 10) {
                        noMore.set(true);
                    } else {
                        noMore.set(false);
                    }

                    if (mList == null)
                        mList = new ArrayList<Shopping>();

                    // A first page replaces the rows, so results from an earlier zone are not
                    // mixed in.
                    if (msg.arg1 == UIAction.LOAD_1ST) {
                        mList.clear();
                    }

                    // The index advances per page; e.g. after a first page of 10 it becomes 2,
                    // which the next pull-up requests.
                    index.incrementAndGet();
                    mList.addAll(list);
                    // The adapter is built once over mList; later pages change the same list and
                    // only notify.
                    if (mAdapter == null) {
                        mAdapter = new ShoppingAdapter(getApplication(), mList, mPullRefreshListView);
                        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so the list index is position minus one; e.g. position 3
        // opens mList.get(2).
        int i = position - 1;
        if (i >= 0) {
            Shopping shopping = mList.get(i);
            if (shopping != null) {
                Intent intent = new Intent(getApplicationContext(), ShoppingDetailsActivity.class);
                intent.putExtra("id", shopping.getH_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ends the pull-up animation without sending a request.
        if (noMore.get()) {
            ToastUtil.showToast(R.string.common_last_page);
            mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
        } else {
            loadData(UIAction.LOAD_MORE);
        }
    }

    @Override
    public void reloadData() {
        // Asks for the first page again with the current index, which stays 1 until a non-empty
        // page has arrived.
        loadData(UIAction.LOAD_1ST);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply ends a pending refresh first, so the pull-up spinner never stays on.
            mPullRefreshListView.onRefreshComplete();
            switch (msg.what) {
                // A request error shows the reload prompt and a toast with the message text, or a
                // fixed fallback text when obj is null.
                case UIAction.TASK_REQUEST_ERROR:
                    mReloadTipsView.showReload();
                    ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
                    break;
                case UIAction.TASK_GET_LIST:
                    mReloadTipsView.goneView();
                    showShoppingListData(msg);
                    break;
                case UIAction.GONE_LIST_FOOT:
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }

            // Set for every message, errors included, so the zone popup works again even after a
            // failure.
            inited.set(true);
            super.handleMessage(msg);
        }
    };

    AreaPopupWindow.CitySelectListener mCitySelectListener = new AreaPopupWindow.CitySelectListener() {
        @Override
        public void selectCity(Zone area, Zone city) {
            // Only a chosen city reloads; a null city leaves the filter and the list unchanged.
            if (city != null) {
                // Blocks the zone popup until this reload is answered, and the next query starts
                // again from page 1.
                inited.set(false);
                zoneId = city.getZone_id();
                mTxtZone.setText(city.getName());
                index.set(1);
                mTaskId = UIAction.TASK_GET_LIST;
                mShoppingQuery.setZoneId(zoneId);
                loadData(UIAction.LOAD_1ST);
            }
        }
    };
}
