/*
 * Shows one event's details. onCreate builds the views, reads the event id from the "id" extra and
 * creates a ThreadController that reports back to mHandler, then requests the details with code
 * 23. mHandler dispatches each reply by msg.what: 23 fills the screen through showDetails, 1001
 * finishes a like, and errors bring back the reload tips. The loaded EventDetails is kept in
 * details, which the click handlers, putExtra and the like reply read, so those paths depend on a
 * successful load. A comment written in CommentActivity comes back through onActivityResult, which
 * loads the details again.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.EventTripAdapter;
import com.dortario.hktravel.adapter.PicFragmentAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.EventDetails;
import com.dortario.hktravel.bean.JourneyOfEvent;
import com.dortario.hktravel.bean.JourneyOfEventDaily;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.bean.WbTypeEnum;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.db.PoiActionManager;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.ProgressHUD;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.wb.Share2WbActivity;
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.ScrollViewListView;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Suppresses lint's API-level warnings for the whole class, which covers WebView settings calls
 * made in initView.
 */
@SuppressLint("NewApi")
public class FeaturesEventDetailsActivity extends FragmentActivity implements
        View.OnClickListener, ReloadTipsView.LoadTipsListener {

    private ScrollView mSvScroll;
    private RelativeLayout layRContent;
    private LinearLayout layEmpty;
    private TextView title, tags, likes, txtComments;
    private WebView txtDesc;
    private LinePageIndicator indicator;
    private ViewPager pager;
    private ScrollViewListView lvTrip, lvComments, lvWbs2;
    private LinearLayout layLike;

    private ProgressHUD mProgressHUD;
    private ReloadTipsView mReloadTipsView;

    protected AtomicBoolean clickShow = new AtomicBoolean(false);
    /**
     * Sends the background requests; each reply reaches mHandler with msg.what equal to the code
     * passed in, so 23 is the detail request and 1001 is the like request.
     */
    protected ThreadController mControl;
    private EventDetails details;// 细节详情
    /**
     * Local record of likes: hasLiked sets the initial button state, and like records a like once
     * the server accepts it.
     */
    private PoiActionManager pam;
    /**
     * Event id from the launching intent; it is sent with the detail request and passed on to the
     * comment, share, journey and "more" screens.
     */
    private String id;
    /**
     * Copy of the loaded title, set in showDetails and passed as the "title" extra by putExtra.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_event_details);
        // Registers this screen so the clearList call behind the home button also covers it.
        ActivityManager.addActivityToList(this);
        pam = new PoiActionManager(getApplicationContext());
        // initView must run before loadData, because loadData may call showReload on
        // mReloadTipsView, which only exists once initView has looked it up.
        initView();
        id = getIntent().getStringExtra("id");
        // The controller must exist before loadData, which uses it to send the request; replies go
        // to mHandler.
        mControl = new ThreadController(getApplicationContext(), mHandler);
        loadData();
    }

    private void initView() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
        mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
        mReloadTipsView.setOnReloadDataListener(this);
        // The spinner stays until mHandler either hides the tips view on success (goneView) or
        // switches it to the reload state.
        mReloadTipsView.showProgressBar();

        mSvScroll = (ScrollView) findViewById(R.id.svScroll);
        layRContent = (RelativeLayout) findViewById(R.id.layRContent);
        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
        title = (TextView) findViewById(R.id.title);
        tags = (TextView) findViewById(R.id.tags);
        likes = (TextView) findViewById(R.id.likes);
        txtComments = (TextView) findViewById(R.id.comments);
        txtDesc = (WebView) findViewById(R.id.wvDesc);
        // The description arrives as HTML and is later loaded with an explicit UTF-8 content type;
        // scripts are allowed to run and every form of zoom is turned off.
        txtDesc.getSettings().setDefaultTextEncodingName("UTF-8");
        txtDesc.getSettings().setJavaScriptEnabled(true);
        txtDesc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        txtDesc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        txtDesc.getSettings().setBuiltInZoomControls(false);
        txtDesc.getSettings().setSupportZoom(false);
        txtDesc.getSettings().setDisplayZoomControls(false);
        indicator = (LinePageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        ImageView btnAdd = (ImageView) findViewById(R.id.btnAdd);
        lvTrip = (ScrollViewListView) findViewById(R.id.lvTrip);
        lvComments = (ScrollViewListView) findViewById(R.id.lvComments);
        lvWbs2 = (ScrollViewListView) findViewById(R.id.lvWbs2);
        LinearLayout moreComment = (LinearLayout) findViewById(R.id.layout_more_comments);
        LinearLayout moreWbs2 = (LinearLayout) findViewById(R.id.layout_more_wbs2);

        layLike = (LinearLayout) findViewById(R.id.layLike);
        LinearLayout layComment = (LinearLayout) findViewById(R.id.layComment);
        LinearLayout layShare = (LinearLayout) findViewById(R.id.layShare);

        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        moreComment.setOnClickListener(this);
        moreWbs2.setOnClickListener(this);
        layLike.setOnClickListener(this);
        layComment.setOnClickListener(this);
        layShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnHome:
                ActivityManager.clearList();
                startActivity(new Intent(getApplication(), Main.class));
                break;
            case R.id.layLike:// 喜欢功能
                // Sends a like with request code 1001 for this event's e_id, so details must
                // already be loaded; the result is handled in case 1001 of mHandler.
                mControl.like(1001, PoiTypeEnum.LIKE_PROGRAM.getId(), details.getE_id());
                break;
            case R.id.layComment:// 评论功能
                Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                // putExtra stores the POI type under "type", and the next line replaces it with 3,
                // because a later putExtra with the same key overwrites the earlier one.
                putExtra(intent);
                intent.putExtra("type", 3);
                // Started for a result so that onActivityResult can reload the details once a
                // comment has been created.
                this.startActivityForResult(intent, Defs.CREATE_COMMENT);
                break;
            case R.id.layShare:// 分享功能
                intent = new Intent(getApplicationContext(), Share2WbActivity.class);
                // The share screen gets the same extras, but here "type" keeps the value from
                // details.getPoiType().
                putExtra(intent);
                startActivity(intent);
                break;
            case R.id.btnAdd:// 加入行程
                intent = new Intent(getApplication(), Add2JourneyActivity.class);
                // Adds the whole event to a journey, using the event id with type 3.
                intent.putExtra("id", id);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.layout_more_comments:// 更多评论
                showMoreCommnet(PoiTypeEnum.NEARBY_RESTAURANT);
                break;
            case R.id.layout_more_wbs2:// 更多相关玩法文章
                showMoreWb(PoiTypeEnum.HOTEL, WbTypeEnum.RELATED);
                break;
            case R.id.layout_spot_details_loc:// 地图位置
                intent = new Intent(getApplication(), PoiMapActivity.class);
                // Builds a NearPoi from the loaded title, address and coordinates and sends it
                // under the "id" key as a Parcelable.
                NearPoi poi = new NearPoi();
                poi.setName(details.getTitle());
                poi.setAddress(details.getAddress());
                poi.setLng(details.getLng());
                poi.setLat(details.getLat());
                intent.putExtra("id", (Parcelable) poi);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the extras shared by the comment and share screens from the loaded details. The image
     * is the cover URL; if the cover is blank and pics is not empty, the first picture's URL is
     * used instead. For example, a blank cover with pics [a, b] sends a's URL, and a blank cover
     * with no pics sends the blank cover value as it is.
     */
    private void putExtra(Intent intent) {
        intent.putExtra("type", details.getPoiType().getId());
        intent.putExtra("id", id);
        intent.putExtra("name", details.getTitle());
        intent.putExtra("arg1", details.getWb_nick());
        String shareImgUrl = details.getCover();
        if (StringHelper.isBlank(shareImgUrl) && details.getPics() != null && details.getPics().size() > 0) {
            shareImgUrl = details.getPics().get(0).getPic();
        }
        intent.putExtra("arg0", shareImgUrl);
        intent.putExtra("title", mTitle);
    }

    /**
     * Once liked, layLike stops taking clicks, so no further like request can be sent; the unliked
     * state makes it clickable again.
     */
    private void toggleLikeStatus(boolean liked) {
        ImageView img = (ImageView) findViewById(R.id.imgLike);
        TextView txt = (TextView) findViewById(R.id.txtLike);
        if (liked) {
            img.setImageResource(R.drawable.ico_liked);
            txt.setText(getString(R.string.liked));
            layLike.setClickable(false);
        } else {
            img.setImageResource(R.drawable.ico_like);
            txt.setText(getString(R.string.like));
            layLike.setClickable(true);
        }
    }

    /**
     * With a network, this requests the details with code 23. Without one, it shows a toast and
     * switches the tips view to reload, so the user can retry through reloadData.
     */
    private void loadData() {
        try {
            if (Tools.isNetWorkAvailable()) {
                mControl.getEventDetail(23, id);
            } else {
                ToastUtil.showToast(R.string.common_network_is_not_avaliable);
                mReloadTipsView.showReload();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Every reply dismisses the progress HUD first, if one is set, whatever its kind.
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                switch (msg.what) {
                    case 23:
                        // Success: hides the tips view and fills the screen, then posts 999 after
                        // 500 ms. The delay gives the new lists and the WebView time to lay out
                        // before the scroll is reset to the top.
                        mReloadTipsView.goneView();
                        showDetails(msg);
                        mHandler.sendEmptyMessageDelayed(999, 500);
                        break;
                    case UIAction.TASK_REQUEST_ERROR:
                        // arg1 holds the code of the failed request. Only a failed detail request
                        // (23) brings back the reload button; every failure shows a toast, using a
                        // fixed message when obj is null.
                        if (msg.arg1 == 23) {
                            mReloadTipsView.showReload();
                        }
                        ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
                        break;
                    case 999:
                        mSvScroll.scrollTo(0, 0);
                        break;
                    case 1001:
                        // obj holds the server's Boolean answer. On success the like is also
                        // recorded locally, and the button state follows the local result res,
                        // although the "liked" tip is shown either way.
                        Boolean likeResult = (Boolean) msg.obj;
                        if (likeResult) {
                            boolean res = pam.like(
                                    PoiTypeEnum.LIKE_PROGRAM.getId(), details.getE_id());
                            UIHelper.showTip(getApplicationContext(),
                                    getString(R.string.liked));
                            toggleLikeStatus(res);
                        } else {
                            UIHelper.showTip(getApplicationContext(),
                                    getString(R.string.like_failed));
                        }
                        break;
                    case UIAction.TASK_ADD_TRIP:
                        // obj is read through toString; Boolean.valueOf gives true only for "true"
                        // in any letter case, and a null obj counts as failure.
                        boolean isSuccess = msg.obj == null ? false : Boolean.valueOf(msg.obj.toString());
                        if (isSuccess) {
                            ToastUtil.showToast("加入成功！");
                        } else {
                            ToastUtil.showToast("加入失败！");
                        }
                        break;
                    case UIAction.TASK_ADD_ONE_DAY_TRIP:
                        isSuccess = msg.obj == null ? false : Boolean.valueOf(msg.obj.toString());
                        if (isSuccess) {
                            ToastUtil.showToast("加入成功！");
                        } else {
                            ToastUtil.showToast("加入失败！");
                        }
                        break;
                }
            } catch (Exception e) {

            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Passed to EventTripAdapter so that its rows can add trips to a journey.
     */
    EventTripAdapter.OnClickAddTripListener mAddTripListener = new EventTripAdapter.OnClickAddTripListener() {
        @Override
        public void addTrip(JourneyOfEventDaily trip) {
            Intent intent = new Intent(getApplication(), Add2JourneyActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", 3);
            startActivity(intent);
        }

        @Override
        public void addOneDayTrip(JourneyOfEvent trip) {
            // Maps the trip's JourneyTypeEnum to the type the journey screen expects: PLAYING
            // gives 1, EATING gives the RESTAURANT id, and EVENT gives 4. SHOPPING, LODGING,
            // TICKET and unknown types keep the default 1.
            int type = 1;
            if (trip.getType() == JourneyTypeEnum.PLAYING.getId()) {
                type = 1;
            } else if (trip.getType() == JourneyTypeEnum.EATING.getId()) {
                type = PoiTypeEnum.RESTAURANT.getId();
            } else if (trip.getType() == JourneyTypeEnum.EVENT.getId()) {
                type = 4;
            } else if (trip.getType() == JourneyTypeEnum.SHOPPING.getId()) {
            } else if (trip.getType() == JourneyTypeEnum.LODGING.getId()) {
            } else if (trip.getType() == JourneyTypeEnum.TICKET.getId()) {
            }
            Intent intent = new Intent(getApplication(), Add2JourneyActivity.class);
            // This path sends the trip's own j_id rather than the event id.
            intent.putExtra("id", trip.getJ_id());
            intent.putExtra("type", type);
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showMoreCommnet(PoiTypeEnum type) {
        Intent intent = new Intent(getApplication(), MoreCommentActivity.class);
        // The type id is sent as a String, for example String.valueOf(type.getId()), along with
        // the event id.
        intent.putExtra("type", String.valueOf(type.getId()));
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void showMoreWb(PoiTypeEnum type, WbTypeEnum wbType) {
        Intent intent = new Intent(getApplication(), MoreWbActivity.class);
        intent.putExtra("type", String.valueOf(type.getId()));
        intent.putExtra("id", id);
        // Adds the article type id, also as a String, under "arg0".
        intent.putExtra("arg0", String.valueOf(wbType.getId()));
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    void showDetails(Message msg) {
        try {
            details = msg != null ? (EventDetails) msg.obj : null;
            if (details != null) {
                layEmpty.setVisibility(View.GONE);
                layRContent.setVisibility(View.VISIBLE);
                List<Pic> pics = details.getPics();
                List<JourneyOfEventDaily> listTrip = details.getJourney();
                List<Comment> comments = details.getComment_list();
                List<Wb> wbs2 = details.getRelated_wb_contents();

                if (pics != null && pics.size() > 0) {
                    PicFragmentAdapter adapter = new PicFragmentAdapter(
                            getSupportFragmentManager(), pics, getApplicationContext());
                    pager.setAdapter(adapter);
                    indicator.setViewPager(pager);
                }
                if (listTrip != null && listTrip.size() > 0) {
                    EventTripAdapter adapter = new EventTripAdapter(getApplicationContext(),
                            listTrip, lvTrip, mAddTripListener);
                    lvTrip.setAdapter(adapter);
                } else {
                    findViewById(R.id.layTrip).setVisibility(View.GONE);
                }
                // 评论
                if (comments != null && comments.size() > 0) {
                    // The comments section is set to visible or gone explicitly in both branches.
                    findViewById(R.id.layout_spot_details_comments).setVisibility(View.VISIBLE);
                    CommentAdapter adapter = new CommentAdapter(getApplicationContext(), comments, lvComments);
                    lvComments.setAdapter(adapter);
                } else {
                    findViewById(R.id.layout_spot_details_comments).setVisibility(View.GONE);
                }
                // 玩法文章
                if (wbs2 != null && wbs2.size() > 0) {
                    WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs2, lvWbs2);
                    lvWbs2.setAdapter(adapter);
                } else {
                    findViewById(R.id.layout_spot_details_wb2).setVisibility(View.GONE);
                }

                title.setText(details.getTitle());
                mTitle = details.getTitle();
                tags.setText(details.getTags());
                // The count is joined to a resource suffix, so 12 likes show as "12" followed by
                // the likes_suffix text.
                likes.setText(details.getLikes()
                        + getResources().getString(R.string.likes_suffix));
                txtComments.setText(details.getComments()
                        + getResources().getString(R.string.comments_suffix));
                txtDesc.loadData(details.getDesc(), "text/html; charset=UTF-8", null);

                ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
                // Shows the source image with the empty drawable as placeholder; a blank URL shows
                // the placeholder alone.
                if (!StringHelper.isBlank(details.getSource_pic())) {
                    String imageUrl = details.getSource_pic();
                    new PictureLoader(R.drawable.empty)
                            .displayImage(imageUrl, imgDesc);
                }else{
                    imgDesc.setImageResource(R.drawable.empty);
                }
                // The image opens the source page in the inline browser only when a source URL is
                // present; otherwise no click listener is set.
                if (!StringHelper.isBlank(details.getSource_url())) {
                    imgDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.openInlineBrowser(
                                    details.getTitle(),
                                    details.getSource_url());
                        }
                    });
                }

                // The like state comes from the local record in pam, not from the server data.
                boolean liked = pam.hasLiked(PoiTypeEnum.LIKE_PROGRAM.getId(), details.getE_id());
                toggleLikeStatus(liked);
            }
        } catch (Exception e) {
            // Any failure while filling the screen is only printed, so the screen can be left
            // partly filled.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when CommentActivity reports RESULT_OK, so that the new comment and the
        // updated count appear.
        if (requestCode == Defs.CREATE_COMMENT
                && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
