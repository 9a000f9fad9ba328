/*
 * Shows the details of one sightseeing spot. onCreate takes the spot id from the launching intent
 * and asks ThreadController for the details under request code 23. Results come back through
 * mHandler on the main thread, and showDetails fills every section from them. Location updates are
 * kept in the static loc, and showDistance runs again whenever the location or the details change.
 * Clicks on like, comment, share, map, phone and the "more" links open other screens, most of
 * which need details to be loaded first, and a successful new comment reloads the page.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.NearbyAdapter;
import com.dortario.hktravel.adapter.PicFragmentAdapter;
import com.dortario.hktravel.adapter.TicketAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.SimpleLocation;
import com.dortario.hktravel.bean.SpotDetails;
import com.dortario.hktravel.bean.Ticket;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.bean.WbTypeEnum;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.db.PoiActionManager;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.GeoHelper;
import com.dortario.hktravel.util.LocationManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.ProgressHUD;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.wb.Share2WbActivity;
import com.dortario.hktravel.widget.FixedGridView;
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.ScrollViewListView;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 景点详情
 */
@SuppressLint("NewApi")
public class SpotDetailsActivity extends FragmentActivity implements View.OnClickListener, ReloadTipsView.LoadTipsListener, AdapterView.OnItemClickListener {
	
	/**
	 * Static, so it is shared by every instance of this activity and outlives each one. It holds
	 * the last fix from the location listener and stays null until the first one arrives, which
	 * keeps the distance hidden.
	 */
	protected static SimpleLocation loc;
	/**
	 * 请求对象
	 */
	protected ThreadController mControl;

	/**
	 * Started and asked for a fix in onResume and stopped in onPause, so updates arrive only while
	 * the screen is in the foreground.
	 */
	protected LocationManager lm;

	protected AtomicBoolean clickShow = new AtomicBoolean(false);
	

	/**
	 * 加载失败
	 */
	private ReloadTipsView mReloadTipsView;

	// 各种控件
	private ScrollView mSvScroll;
	/**
	 * showDetails makes this content container visible and hides layEmpty once a non-null
	 * SpotDetails arrives.
	 */
	private RelativeLayout layRContent;
	private LinearLayout layEmpty;
	private TextView title;
	private TextView tags;
	private TextView txtTime;
	private TextView likes;
	private TextView txtComments;
	private TextView address;
	private TextView txtDistance;
	private TextView txtDesc;
	private TextView txtReadMore;
	
	private ViewPager pager;
	private LinePageIndicator indicator;
	
	private ScrollViewListView lvTickets;
	private ScrollViewListView lvPackages;
	private FixedGridView gvNear;
	private ScrollViewListView lvComments;
	private ScrollViewListView lvWbs;
	private ScrollViewListView lvWbs2;
	
	/**
	 * Kept as fields because onItemClick looks up the tapped ticket by list position. Both are set
	 * in showDetails and stay null until the details load.
	 */
	private List<Ticket> mListTickets;
	private List<Ticket> mListTicketsPackage;
	
	private LinearLayout layLike;
	/**
	 * The spot id read from the "id" extra. It is passed to the detail request, the comment,
	 * journey, more-comment and more-Wb screens.
	 */
	private String id;
	/**
	 * Null until the first successful load. The like, share, comment, map and phone clicks read
	 * it; before it is set they throw, and the catch in onClick ends them with no effect.
	 */
	private SpotDetails details;
	/**
	 * Copy of the spot name, sent as the "title" extra to the comment and share screens.
	 */
	private String mTitle;
	private ProgressHUD mProgressHUD;
	/**
	 * Local record of liked spots, read by hasLiked and written by like.
	 */
	private PoiActionManager pam;
	private PictureLoader mPictureLoader;
	
	/**
	 * Dispatches on msg.what: 23 delivers the details, 1001 the like result, 999 scrolls to the
	 * top, and TASK_REQUEST_ERROR reports a failure. Any exception ends the message silently.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (null != mProgressHUD) {
					mProgressHUD.dismiss();
				}

				switch (msg.what) {
				case 23:// 获取景点详情
					mReloadTipsView.goneView();
					showDetails(msg);
					// Queues a scroll to the top 500 ms later, so the page starts at its top once
					// the newly filled lists have had time to lay out.
					mHandler.sendEmptyMessageDelayed(999, 500);
					break;
				case 1001:
					Boolean likeResult = (Boolean) msg.obj;
					if (likeResult) {
						// The flag this returns, not the server result, decides the button state
						// shown by toggleLikeStatus.
						boolean res = pam.like(PoiTypeEnum.SPOT.getId(), details.getS_id());
						UIHelper.showTip(getApplicationContext(), getString(R.string.liked));
						toggleLikeStatus(res);
					} else {
						UIHelper.showTip(getApplicationContext(), getString(R.string.like_failed));
					}
					break;
				case 999:
					mSvScroll.scrollTo(0, 0);
					break;
				case UIAction.TASK_REQUEST_ERROR: {
					// arg1 carries the request code of the failed request. Only a failed detail
					// load (23) shows the reload view; other failures just show the toast.
					if (msg.arg1 == 23) {
						mReloadTipsView.showReload();
					}
					ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
				}
				}

			} catch (Exception ex) {
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_details);

		/* 加入到Activity管理队列 */
		ActivityManager.addActivityToList(this);
		
		// R.drawable.empty is the placeholder used while a picture loads.
		mPictureLoader = new PictureLoader(R.drawable.empty);
		lm = new LocationManager(getApplicationContext());
		// Updates can arrive before the details; showDistance then hides the distance, and
		// showDetails calls it again later.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			@Override
			public void onChange(SimpleLocation location) {
				loc = location;
				showDistance();
			}
		});
		
		pam = new PoiActionManager(getApplicationContext());

		id = getIntent().getStringExtra("id");

		// 初始化对象，让view引用这些
		mControl = new ThreadController(getApplicationContext(), mHandler);
		
		// Runs before loadData because loadData's offline path uses mReloadTipsView.
		initView();
				
		loadData();
	}

	/**
	 * Looks up the views and shows a progress bar in the reload view until data or an error
	 * arrives. It registers this activity for clicks and for item clicks on the ticket and package
	 * lists only. The phone row gets its listener later, in showDetails, and only when a number
	 * exists.
	 */
	private void initView() {
		// 加载失败的控件
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);

		mReloadTipsView.showProgressBar();
		// 各种控件
		mSvScroll = (ScrollView) findViewById(R.id.svScroll);
		layRContent = (RelativeLayout) findViewById(R.id.layRContent);
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
		title = (TextView) findViewById(R.id.title);
		tags = (TextView) findViewById(R.id.tags);
		txtTime = (TextView) findViewById(R.id.txtTime);
		likes = (TextView) findViewById(R.id.likes);
		txtComments = (TextView) findViewById(R.id.comments);
		address = (TextView) findViewById(R.id.address);
		txtDistance = (TextView) findViewById(R.id.distance);
		txtDesc = (TextView) findViewById(R.id.desc);
		txtReadMore = (TextView) findViewById(R.id.readmore);
		
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		
		ImageView btnAdd = (ImageView) findViewById(R.id.btnAdd);
		// This local variable hides the static field loc inside initView.
		LinearLayout loc = (LinearLayout) findViewById(R.id.layout_spot_details_loc);
		
		lvTickets = (ScrollViewListView) findViewById(R.id.lvTickets);
		lvPackages = (ScrollViewListView) findViewById(R.id.lvPackages);
		gvNear = (FixedGridView) findViewById(R.id.gvNear);
		lvComments = (ScrollViewListView) findViewById(R.id.lvComments);
		lvWbs = (ScrollViewListView) findViewById(R.id.lvWbs);
		lvWbs2 = (ScrollViewListView) findViewById(R.id.lvWbs2);
		
		LinearLayout moreHotel = (LinearLayout) findViewById(R.id.layout_more_hotel);
		LinearLayout moreFood = (LinearLayout) findViewById(R.id.layout_more_food);
		LinearLayout moreComment = (LinearLayout) findViewById(R.id.layout_more_comments);
		LinearLayout moreWbs = (LinearLayout) findViewById(R.id.layout_more_wbs);
		LinearLayout moreWbs2 = (LinearLayout) findViewById(R.id.layout_more_wbs2);
		
		layLike = (LinearLayout) findViewById(R.id.layLike);
		LinearLayout layComment = (LinearLayout) findViewById(R.id.layComment);
		LinearLayout layShare = (LinearLayout) findViewById(R.id.layShare);
		
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		loc.setOnClickListener(this);
		
		moreHotel.setOnClickListener(this);
		moreFood.setOnClickListener(this);
		moreComment.setOnClickListener(this);
		moreWbs.setOnClickListener(this);
		moreWbs2.setOnClickListener(this);
		layLike.setOnClickListener(this);
		layComment.setOnClickListener(this);
		layShare.setOnClickListener(this);
		lvTickets.setOnItemClickListener(this);
		lvPackages.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The whole switch runs inside a try with an empty catch, so a failing click does nothing
		// visible.
		try {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:
				// The activity list is cleared before Main starts.
				ActivityManager.clearList();
				startActivity(new Intent(getApplication(), Main.class));
				break;
			case R.id.layLike:
				// Request code 1001 matches the like case in mHandler.
				mControl.like(1001, PoiTypeEnum.SPOT.getId(), details.getS_id());
				break;
			case R.id.layComment:
				Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", mTitle);
				// putExtra writes "type" as the SPOT id, and the next line then overwrites it with
				// 1. Swapping these two lines would send the SPOT id instead.
				putExtra(intent);
				intent.putExtra("type", 1);
				// The result comes back to onActivityResult under Defs.CREATE_COMMENT.
				startActivityForResult(intent, Defs.CREATE_COMMENT);
				break;
			case R.id.layShare:
				Intent mIntent = new Intent(getApplicationContext(), Share2WbActivity.class);
				putExtra(mIntent);
				startActivity(mIntent);
				break;
			case R.id.btnAdd:
				Intent taAdd2Journey=null;
				 taAdd2Journey = new Intent(getApplication(),Add2JourneyActivity.class);
				 taAdd2Journey.putExtra("type", 1);
				 taAdd2Journey.putExtra("id", id);
				 startActivity(taAdd2Journey);
				 break;
			case R.id.layout_more_comments:
				showMoreComment(PoiTypeEnum.SPOT);
				break;
			case R.id.layout_more_wbs2:
				showMoreWb(PoiTypeEnum.SPOT, WbTypeEnum.RELATED);
				break;
			case R.id.layout_spot_details_loc:
				Intent locationIntent = new Intent(getApplication(), PoiMapActivity.class);
				NearPoi np = new NearPoi();
				np.setName(details.getS_name());
				np.setAddress(details.getAddress());
				np.setLng(details.getLng());
				np.setLat(details.getLat());
				// The cast picks the Parcelable overload of putExtra for the map screen.
				locationIntent.putExtra("id", (Parcelable) np);
				startActivity(locationIntent);
				break;
			case R.id.layout_more_hotel:
				showMorePoi(PoiTypeEnum.NEARBY_HOTEL);
				break;
			case R.id.layout_more_food:
				showMorePoi(PoiTypeEnum.NEARBY_RESTAURANT);
				break;
			case R.id.layout_more_wbs:
				showMoreWb(PoiTypeEnum.SPOT, WbTypeEnum.OFFICE);
				break;
			case R.id.layout_spot_details_phone:
				final String mPhone = details.getPhone();
				if (!TextUtils.isEmpty(mPhone)) {
					// The dialog appears only for a non-empty number. Confirming starts
					// ACTION_CALL, which dials directly instead of opening the dialer.
					AlertDialog dialog = new AlertDialog.Builder(this).setTitle("拨打景点电话").setMessage(mPhone).setNegativeButton("取消", null).setPositiveButton("拨打", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
							startActivity(intent);
						}
					}).create();
					dialog.show();
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the shared share and comment extras. The image falls back from the cover to the first
	 * picture. For example, a blank cover and pictures [a, b] give arg0 = a's URL. With no
	 * pictures, the blank cover value itself is sent.
	 */
	private void putExtra(Intent intent) {
		intent.putExtra("type", PoiTypeEnum.SPOT.getId());
		intent.putExtra("name", details.getS_name());
		intent.putExtra("arg1", details.getWb_nick());
		String shareImgUrl = details.getCover();
		if(StringHelper.isBlank(shareImgUrl)){
			if(details.getPics() != null && details.getPics().size() > 0){
				shareImgUrl = details.getPics().get(0).getPic();
			}
		}
		intent.putExtra("arg0", shareImgUrl);
		intent.putExtra("title", mTitle);
	}

	/**
	 * A liked spot makes the like row unclickable, so the UI cannot send a second like. An unliked
	 * spot re-enables it.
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

	/************************** 自定义函数类 **************************/

	/**
	 * 初始化加载数据模块
	 * */
	private void loadData() {
		try {
			if (Tools.isNetWorkAvailable()) {
				mControl.getSpotDetailInfo(23, id);
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				mReloadTipsView.showReload();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void reloadData() {
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// start must come before requestLocation. The two calls are paired with stop in onPause.
		lm.start();
		lm.requestLocation();
	}

	@Override
	protected void onPause() {
		lm.stop();
		super.onPause();
	}

	/**
	 * 跳转到更多的酒店或美食
	 * */
	private void showMorePoi(PoiTypeEnum type) {
		// Of the "more" helpers, only this one guards against null details, sending "0" for both
		// coordinates in that case.
		Intent intent = new Intent(getApplication(), MoreNearActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("lng", details == null ? "0" : details.getLng());
		intent.putExtra("lat", details == null ? "0" : details.getLat());
		startActivity(intent);
	}
	
	private void showMoreComment(PoiTypeEnum type) {
		Intent intent = new Intent(getApplication(), MoreCommentActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	/**
	 * Both Wb links send the SPOT type. Only arg0 differs: OFFICE comes from layout_more_wbs and
	 * RELATED from layout_more_wbs2.
	 */
	private void showMoreWb(PoiTypeEnum type, WbTypeEnum wbType) {
		Intent intent = new Intent(getApplication(), MoreWbActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		intent.putExtra("arg0", String.valueOf(wbType.getId()));
		startActivity(intent);
	}

	/**
	 * 加载景点详情数据 准备展示内容
	 * */
	void showDetails(Message msg) {

		try {
			// A null message or object leaves the screen unchanged. An object that is not a
			// SpotDetails throws, and the catch below reports it.
			details = msg == null ? null : (SpotDetails) msg.obj;
			if (details != null) {
				layEmpty.setVisibility(View.GONE);
				layRContent.setVisibility(View.VISIBLE);

				List<Pic> pics = details.getPics();
				mListTickets = details.getTickets();
				mListTicketsPackage = details.getPackage_tickets();
				List<NearPoi> nears = details.getNearby();
				List<Comment> comments = details.getComment_list();
				List<Wb> wbs = details.getUser_wb_contents();
				List<Wb> wbs2 = details.getRelated_wb_contents();

				// 处理pics
				if (pics != null && pics.size() > 0) {
					PicFragmentAdapter adapter = new PicFragmentAdapter(getSupportFragmentManager(), pics, getApplicationContext());
					pager.setAdapter(adapter);
					indicator.setViewPager(pager);
				}

				// 处理门票
				if (mListTickets != null && mListTickets.size() > 0) {
					TicketAdapter adapter = new TicketAdapter(getApplicationContext(), mListTickets, lvTickets);
					lvTickets.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_tickets).setVisibility(View.GONE);
				}
				//处理套票
				if (mListTicketsPackage != null && mListTicketsPackage.size() > 0) {
					TicketAdapter adapter = new TicketAdapter(getApplicationContext(), mListTicketsPackage, lvPackages);
					lvPackages.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_packages).setVisibility(View.GONE);
				}
				
				// 处理附近
				if (nears != null && nears.size() > 0) {
					NearbyAdapter adapter = new NearbyAdapter(getApplicationContext(), nears, gvNear);
					gvNear.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_near).setVisibility(View.GONE);
				}
				
				// 处理点评
				if (comments != null && comments.size() > 0) {
					// Only the comments section is set visible again when non-empty. A reload
					// after posting the first comment therefore shows it, while the other sections
					// are only ever hidden.
					findViewById(R.id.layout_spot_details_comments).setVisibility(View.VISIBLE);
					CommentAdapter adapter = new CommentAdapter(getApplicationContext(), comments, lvComments);
					lvComments.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_comments).setVisibility(View.GONE);
				}
				
				// 处理微博
				//景点官微
				if (wbs != null && wbs.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs, lvWbs);
					lvWbs.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_wb).setVisibility(View.GONE);
				}
				// 相关微博
				if (wbs2 != null && wbs2.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs2, lvWbs2);
					lvWbs2.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_wb2).setVisibility(View.GONE);
				}
				
				// 处理文字部分
				title.setText(details.getS_name());
				mTitle = details.getS_name();
				tags.setText(details.getTags());
				// The stay time is appended directly after the label text.
				txtTime.setText(getResources().getText(R.string.detail_spot_time).toString() + details.getStay_time());
				likes.setText(details.getLikes() + getResources().getString(R.string.likes_suffix));
				txtComments.setText(details.getComments() + getResources().getString(R.string.comments_suffix));
				address.setText(details.getAddress());

				// Turns CRLF line breaks into plain newlines. A missing description leaves the text
				// empty.
				txtDesc.setText(details.getS_desc() == null ? "" : details.getS_desc().replaceAll("\r\n", "\n"));
				
				final ImageView imgDesc =  (ImageView) findViewById(R.id.imgDesc);
				// A blank picture URL falls back to the same empty drawable used as the loader
				// placeholder.
				if(!StringHelper.isBlank(details.getSource_pic())){
					mPictureLoader.displayImage(details.getSource_pic(), imgDesc);
				}else{
					imgDesc.setImageResource(R.drawable.empty);
				}
				// The image stays tappable only when a source URL exists, and it opens that URL in
				// the in-app browser.
				if(!StringHelper.isBlank(details.getSource_url())){
					imgDesc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.openInlineBrowser(details.getS_name(), details.getSource_url());
						}
					});
				}

				// Runs again now that details are set, for the case where a location arrived
				// before the data.
				showDistance();

				// 加载喜欢状态
				boolean liked = pam.hasLiked(PoiTypeEnum.SPOT.getId(), details.getS_id());
				toggleLikeStatus(liked);
				
				// 加载电话
				TextView tv = (TextView) findViewById(R.id.phone);
				if (!TextUtils.isEmpty(details.getPhone())) {
					findViewById(R.id.layout_spot_details_phone).setVisibility(View.VISIBLE);
					tv.setText(details.getPhone());

					// The phone row's click listener is attached only here, once a number is
					// known.
					findViewById(R.id.layout_spot_details_phone).setOnClickListener(this);
				} else {
					findViewById(R.id.layout_spot_details_phone).setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the distance only when both a location and the details exist. A zero latitude or
	 * longitude is treated as missing coordinates and hides the field. The result is read as
	 * metres and truncated: 2500 gives "2 km", 999.7 gives "999 m".
	 */
	private void showDistance() {
		if (details != null && loc != null) {
			txtDistance.setVisibility(View.VISIBLE);
			if (details.getNLat() == 0 || details.getNLng() == 0) {
				txtDistance.setVisibility(View.GONE);
			} else {
				double distance = GeoHelper.caclDistance(loc.getLat(), details.getNLat(), loc.getLng(), details.getNLng());
				// At 1000 and above the value is shown in whole kilometres, so 1999 becomes "1
				// km".
				if (distance >= 1000) {
					txtDistance.setText(String.valueOf(((int) (distance / 1000)) + " km"));
				} else {
					txtDistance.setText(((int) distance) + " m");
				}
			}
		} else {
			txtDistance.setVisibility(View.GONE);
		}
	}

	
	/**
	 * The position indexes the matching ticket list field. A null ticket or an empty buy link
	 * opens nothing. The id parameter hides the field id here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = "";
		String title = "";
		switch (parent.getId()) {
		case R.id.lvTickets:
			if (mListTickets.get(position) == null) {
				url = "";
			} else {
				url = mListTickets.get(position).getBuy_link();
			}
			title = getString(R.string.spot_details_ticket_title);
			break;
		case R.id.lvPackages:
			if (mListTicketsPackage.get(position) == null) {
				url = "";
			} else {
				url = mListTicketsPackage.get(position).getBuy_link();
			}
			title = getString(R.string.spot_details_packages_title);
			break;
		}
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(getApplication(), WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful new comment reloads the details, so the comment count and list refresh.
		if(requestCode == Defs.CREATE_COMMENT && resultCode == Activity.RESULT_OK){
			loadData();
		}
	}

}
