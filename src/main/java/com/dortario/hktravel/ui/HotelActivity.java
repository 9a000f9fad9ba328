/*
 * Shows a paged list of hotels for the HotelQuery passed in the intent, with an optional floating
 * ad on top. onCreate builds the views and the ad, creates a ThreadController that replies through
 * mHandler, and asks for the first page. The handler ends any pull-up spinner and routes each
 * hotel page to showSpotListData, which appends it to mList behind the adapter. A pull-up asks for
 * the next page unless noMore says the last one has arrived. The fields index, noMore and mList
 * carry paging state between requests and replies.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.HotelAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Hotel;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.widget.ReloadTipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HotelActivity extends Activity implements ReloadTipsView.LoadTipsListener,
        AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page number sent with the next request. It starts at 1 and grows by one after each page that
     * holds hotels.
     */
    protected AtomicInteger index = new AtomicInteger(1);
    /**
     * Set when a page brings fewer than ten hotels or none at all. onPullUpToRefresh reads it to
     * stop asking for more pages.
     */
    protected AtomicBoolean noMore = new AtomicBoolean(false);
    /**
     * Becomes true once the handler has processed any message, whether it carried results, an
     * error or a footer reset.
     */
    protected AtomicBoolean inited = new AtomicBoolean(false);
    protected String mKeyword = null;
    protected HotelAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private ReloadTipsView mReloadTipsView;
    private HotelQuery mHotelQuery;
    private LinearLayout layEmpty;
    private ThreadController mController;
    private List<Hotel> mList = new ArrayList<Hotel>();

    /**
     * Holds TASK_GET_LIST, and loadData only sends a request while it holds that value.
     */
    private int mTaskId = UIAction.TASK_GET_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        // Passed unchanged to every page request.
        mHotelQuery = getIntent().getParcelableExtra("arg0");
        initView();
        initFloatAd();
        // Must exist before loadData runs, because loadData calls it. Its replies come back
        // through mHandler.
        mController = new ThreadController(getApplication(), mHandler);
        loadData(UIAction.LOAD_1ST);
    }

    /**
     * 初始化view
     */
    private void initView() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // Serves as the list's empty view. It shows a progress bar until the first reply hides it
        // or switches it to reload tips.
        mReloadTipsView = new ReloadTipsView(MyApplication.getContext());
        mReloadTipsView.setOnReloadDataListener(this);
        mReloadTipsView.showProgressBar();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);

        mPullRefreshListView.setOnItemClickListener(this);
        // Only pull-up gestures are enabled, so only onPullUpToRefresh fires. It loads the next
        // page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置空数据时显示的视图
        mPullRefreshListView.setEmptyView(mReloadTipsView);
        mPullRefreshListView.setOnRefreshListener(this);

        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
    }

    /**
     * 加载浮层广告
     */
    private void initFloatAd() {
        try {
            RelativeLayout floatAd = (RelativeLayout) findViewById(R.id.layout_float_ad);
            View viewEmpty = findViewById(R.id.viewEmpty);
            // When no hotel ad exists, both the ad layout and its spacer view are hidden.
            final Ad ad = MyApplication.getFloatAd(AdRangeEnum.HOTEL);
            if (ad == null) {
                floatAd.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.GONE);
            } else {
                String imageUrl = ad.getPic_url();
                ImageView img = (ImageView) floatAd.findViewById(R.id.img);
                // A blank picture URL falls back to the placeholder drawable.
                if (!StringHelper.isBlank(imageUrl)) {
                    new PictureLoader(R.drawable.empty).displayImage(imageUrl,
                            img);
                } else {
                    img.setImageResource(R.drawable.empty);
                }

                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                WebActivity.class);
                        intent.putExtra("url", ad.getOuter_link());
                        // The link opens in a new task and stays out of the recent-apps list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // The map is cleared before search opens. This list then finishes, so the search
                // screen takes its place.
                ActivityManager.clearMap();
                Intent intent = new Intent(this, HotelSearchActivity.class);
                HotelActivity.this.startActivity(intent);
                // 关闭当前列表界面
                this.finish();
                break;
        }
    }

    private void loadData(int operType) {
        try {
            if (Tools.isNetWorkAvailable()) {
                if (mTaskId == UIAction.TASK_GET_LIST) {
                    // Sends the current index as the page. The reply arrives on mHandler, and its
                    // arg1 is read back as this operType.
                    mController.searchHotelList(mTaskId, operType, mHotelQuery,
                            index.get());
                }
            } else {
                ToastUtil.showToast(R.string.common_network_is_not_avaliable);
                // Only the first load or a reload (26) switches the empty view to its reload tips,
                // while a failed next-page load (24) just shows the toast. No reply will come, so
                // 27 ends a pull-up.
                if (operType == UIAction.LOAD_1ST) {
                    mReloadTipsView.showReload();
                }
                mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示 酒店列表
     */
    private void showSpotListData(Message msg) {
        try {
            // A first page (26) hides the list unless it carries hotels; an empty or null later
            // page only sets noMore and keeps the rows already shown.
            if (msg.arg1 == UIAction.LOAD_1ST) mPullRefreshListView.setVisibility(View.GONE);
            if (msg != null) {
                List<Hotel> list = null;
                if (msg.obj == null) {
                    list = null;
                } else {
                    list = (List<Hotel>) msg.obj;
                }
                // Worked example: page 1 returns 10 hotels, so noMore stays false and index
                // becomes 2. Page 2 then returns 4 hotels, so noMore turns true. The next pull-up
                // shows the last-page toast and sends no request.
                if (list != null && list.size() > 0) {
                    layEmpty.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    if (list.size() < 10) {
                        noMore.set(true);
                    } else {
                        noMore.set(false);
                    }
                    if (mList == null) {
                        mList = new ArrayList<Hotel>();
                    }
                    // A first load or reload replaces the rows. Later pages append to them.
                    if (msg.arg1 == UIAction.LOAD_1ST) {
                        mList.clear();
                    }
                    // Only advanced when hotels arrived, so a failed or empty page is requested
                    // again at the same number.
                    index.incrementAndGet();
                    mList.addAll(list);
                    // 第一次加载完成后，显示listview
                    if (mAdapter == null) {
                        // The adapter keeps a reference to mList, so later addAll calls followed
                        // by notifyDataSetChanged show the new rows.
                        mAdapter = new HotelAdapter(getApplication(), mList,
                                mPullRefreshListView);
                        mPullRefreshListView.getRefreshableView().setAdapter(
                                mAdapter);
                    }
                    // 第二次，直接更新listview
                    else {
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position counts one row ahead of mList, so position 0 maps to no hotel and is ignored.
        int index = position - 1;
        if (index >= 0) {
            // 跳转到酒店详情页面
            Hotel hotel = mList.get(index);
            if (hotel != null) {
                Intent intent = new Intent(getApplicationContext(),
                        HotelDetailsActivity.class);
                intent.putExtra("id", hotel.getH_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void reloadData() {
        // Invoked from the reload tips. It repeats the first-page request with the current index.
        loadData(UIAction.LOAD_1ST);
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so a pull-up spinner stops whether data, an error or a
            // footer reset arrived.
            mPullRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case UIAction.GONE_LIST_FOOT:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case UIAction.TASK_GET_LIST:
                    mReloadTipsView.goneView();
                    showSpotListData(msg);
                    break;
                case UIAction.TASK_REQUEST_ERROR:
                    // A failed request switches the empty view to reload tips. The toast shows the
                    // error text, or a generic system-error message when none came.
                    mReloadTipsView.showReload();
                    ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj
                            .toString());
                    break;

            }
            inited.set(true);
            super.handleMessage(msg);
        }
    };

    /**
     * Left empty because the list mode never allows pull-down.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 判断 是否有 下一页
        if (noMore.get()) {
            // At the last page no request is sent. GONE_LIST_FOOT goes through the handler so the
            // pull-up footer still closes.
            ToastUtil.showToast(R.string.common_last_page);
            mHandler.sendEmptyMessage(UIAction.GONE_LIST_FOOT);
        } else {
            loadData(UIAction.LOAD_MORE);
        }

    }
}
