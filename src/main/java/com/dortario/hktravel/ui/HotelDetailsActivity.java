/*
 * Shows the details of one hotel, chosen by the "id" intent extra. loadData asks ThreadController
 * for the details, and results come back to mHandler under the message code the request was sent
 * with. showDetails then fills the views and hides sections that have no data. A location listener
 * and showDetails both call showDistance, so the distance appears once both the hotel and a
 * position are known. The field details is null until the first result arrives, so click actions
 * that read it before then end in their catch block.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.HotelRoomAdapter;
import com.dortario.hktravel.adapter.NearbyAdapter;
import com.dortario.hktravel.adapter.PicHotelFragmentAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.HotelDetails;
import com.dortario.hktravel.bean.HotelRoom;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.PicHotel;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.SimpleLocation;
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

@SuppressLint("NewApi")
public class HotelDetailsActivity extends FragmentActivity implements View.OnClickListener, ReloadTipsView.LoadTipsListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so all instances of this activity share the last position reported by the location
	 * listener.
	 */
	protected static SimpleLocation loc;
	protected LocationManager lm;
	private String id;
	private ViewPager pager;
	private LinePageIndicator indicator;
	private PictureLoader mPictureLoader;
	private TextView title;
	private TextView tags;
	private RatingBar stars;
	private TextView likes;
	private TextView txtComments;
	private TextView address;
	private TextView txtDistance;
	private TextView txtDesc;
	private FixedGridView gvNear;
	private ScrollViewListView lvComments;
	private ScrollViewListView lvWbs;
	private ScrollViewListView lvWbs2;
	private ScrollViewListView lvRooms;
	private HotelDetails details;
	private PoiActionManager pam;
	private List<HotelRoom> mListRooms;
	private ReloadTipsView mReloadTipsView;
	private RelativeLayout layRContent;
	private LinearLayout layEmpty;
	private LinearLayout layLike;
	private ProgressHUD mProgressHUD;
	protected ThreadController mControl;
	protected AtomicBoolean clickShow = new AtomicBoolean(false);
	private String mTitle;
	private ScrollView mSvScroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
		ActivityManager.addActivityToList(this);
		// The placeholder drawable is also set directly on the description image when the hotel
		// has no source picture.
		mPictureLoader = new PictureLoader(R.drawable.empty);
		lm = new LocationManager(getApplicationContext());
		// Location can arrive before or after the hotel details, so each update stores the
		// position and recomputes the distance. showDistance shows nothing until both are present.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			@Override
			public void onChange(SimpleLocation location) {
				loc = location;
				showDistance();
			}
		});
		pam = new PoiActionManager(getApplicationContext());
		// The same id is sent with the details request, the comment screen, the journey screen and
		// the "more comments" and "more weibo" lists.
		id = getIntent().getStringExtra("id");
		// mHandler is a field initializer, so it already exists here. Results of every request
		// made through mControl come back to it as messages.
		mControl = new ThreadController(getApplicationContext(), mHandler);
		initView();
		// Must run after initView, because the offline branch of loadData calls showReload on
		// mReloadTipsView, which initView assigns.
		loadData();
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);
		// The progress bar stays until message 23 hides the tips view or an error or offline state
		// switches it to the reload prompt.
		mReloadTipsView.showProgressBar();
		mSvScroll = (ScrollView) findViewById(R.id.svScroll);
		layRContent = (RelativeLayout) findViewById(R.id.layRContent);
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);

		title = (TextView) findViewById(R.id.title);
		tags = (TextView) findViewById(R.id.tags);
		stars = (RatingBar) findViewById(R.id.stars);
		likes = (TextView) findViewById(R.id.likes);
		txtComments = (TextView) findViewById(R.id.comments);
		address = (TextView) findViewById(R.id.address);
		txtDistance = (TextView) findViewById(R.id.distance);
		txtDesc = (TextView) findViewById(R.id.desc);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		ImageView btnAdd = (ImageView) findViewById(R.id.btnAdd);
		// This local variable shadows the static field loc inside initView only.
		LinearLayout loc = (LinearLayout) findViewById(R.id.layout_hotel_details_loc);
		lvRooms = (ScrollViewListView) findViewById(R.id.lvTickets);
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

		// Only the room list takes item clicks. The phone row's click listener is attached later,
		// in showDetails, and only when a phone number exists.
		lvRooms.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:
				// Clears the tracked activity list, then starts Main with NEW_TASK and CLEAR_TASK
				// so the back stack holds only Main.
				ActivityManager.clearList();
				intent = new Intent(this.getApplication(), Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				break;
			case R.id.layLike:
				// Request code 1001 is matched by the handler, which records the like locally once
				// the server answers true.
				mControl.like(1001, PoiTypeEnum.LIKE_HOTEL.getId(), details.getH_id());
				break;
			case R.id.layComment:
				intent = new Intent(this.getApplicationContext(), CommentActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", mTitle);
				// putExtra writes "type" and "title" too. The "type" set on the next line
				// overwrites it, so CommentActivity receives type 4 rather than the COMMENT_HOTEL
				// id.
				putExtra(intent);
				intent.putExtra("type", 4);
				startActivityForResult(intent, Defs.CREATE_COMMENT);
				break;
			case R.id.layShare:
				intent = new Intent(this.getApplicationContext(), Share2WbActivity.class);
				putExtra(intent);
				startActivity(intent);
				break;
			case R.id.btnAdd:
				intent = new Intent(this.getApplication(), Add2JourneyActivity.class);
				intent.putExtra("type", 7);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			case R.id.layout_more_comments:
				showMoreComment(PoiTypeEnum.NEARBY_HOTEL);
				break;
			case R.id.layout_more_wbs2:
				showMoreWb(PoiTypeEnum.COMMENT_HOTEL, WbTypeEnum.RELATED);
				break;
			case R.id.layout_more_hotel:
				showMorePoi(PoiTypeEnum.NEARBY_HOTEL);
				break;
			case R.id.layout_more_food:
				showMorePoi(PoiTypeEnum.NEARBY_RESTAURANT);
				break;
			case R.id.layout_more_wbs:
				showMoreWb(PoiTypeEnum.COMMENT_HOTEL, WbTypeEnum.OFFICE);
				break;
			case R.id.layout_hotel_details_phone:
				 // Final so the dialog's anonymous listener can use the number after this case
				 // returns.
				 final String mPhone = details.getPhone();  
                 if (!TextUtils.isEmpty(mPhone)) { 
                     AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle("拨打酒店电话").setMessage(mPhone)  
                             .setNegativeButton("取消", null)  
                             .setPositiveButton("拨打", new DialogInterface.OnClickListener() {  
  
                                 public void onClick(DialogInterface dialog, int which) {  
                                     Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mPhone));  
                                             startActivity(intent);  
                                 }  
                             });  
                     AlertDialog dialog = dialogBuilder.create();  
                     dialog.show();  
                 }  
                 break;
			case R.id.layout_hotel_details_loc:
				intent = new Intent(this.getApplication(), PoiMapActivity.class);
				NearPoi poi = new NearPoi();
				poi.setName(details.getH_name());
				poi.setAddress(details.getAddress());
				poi.setLng(details.getLng());
				poi.setLat(details.getLat());
				// The cast selects the Parcelable overload of putExtra, so PoiMapActivity must
				// read "id" as a Parcelable NearPoi.
				intent.putExtra("id", (Parcelable) poi);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the extras shared by the comment and share screens, using the loaded details.
	 */
	private void putExtra(Intent intent) {
		intent.putExtra("type", PoiTypeEnum.COMMENT_HOTEL.getId());
		intent.putExtra("name", details.getH_name());
		intent.putExtra("arg1", details.getWb_nick());
		String shareImgUrl = details.getCover();
		// If the cover URL is blank, the first picture of the gallery becomes the share image.
		// With neither, arg0 keeps the blank cover value.
		if (StringHelper.isBlank(shareImgUrl) && details.getPics() != null && details.getPics().size() > 0) {
			shareImgUrl = details.getPics().get(0).getPic();
		}
		intent.putExtra("arg0", shareImgUrl);
		intent.putExtra("title", mTitle);
	}

	/**
	 * Keeps the like row's icon, label and clickability in step. Once liked, the row stops taking
	 * clicks, so no second like request can be sent from it.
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

	private void loadData() {
		try {
			if (Tools.isNetWorkAvailable()) {
				// Request code 23 is the message code the handler treats as the details result.
				// The handler also checks it in arg1 to decide whether a failure shows the reload
				// prompt.
				mControl.getHotelDetailInfo(23, id);
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				mReloadTipsView.showReload();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void reloadData() {
		// Called by the reload prompt. It repeats the same network check and request as the first
		// load.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates run only while the activity is in the foreground. Each resume also asks for a
		// fresh fix, so the distance can change after returning.
		lm.start();
		lm.requestLocation();
	}

	@Override
	protected void onPause() {
		// Stopped before super.onPause, matching the start in onResume.
		lm.stop();
		super.onPause();
	}

	private void showMorePoi(PoiTypeEnum type) {
		Intent intent = new Intent(this.getApplication(), MoreNearActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		// Before the details arrive, both coordinates are sent as the string "0".
		intent.putExtra("lng", details == null ? "0" : details.getLng());
		intent.putExtra("lat", details == null ? "0" : details.getLat());
		startActivity(intent);
	}

	private void showMoreComment(PoiTypeEnum type) {
		Intent intent = new Intent(this.getApplication(), MoreCommentActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		startActivity(intent);
	}

	private void showMoreWb(PoiTypeEnum type, WbTypeEnum wbType) {
		Intent intent = new Intent(this.getApplication(), MoreWbActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		intent.putExtra("arg0", String.valueOf(wbType.getId()));
		startActivity(intent);
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. It dispatches
	 * on msg.what, using the request codes passed to ThreadController plus 999 for the delayed
	 * scroll.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Any message, success or error, first dismisses the progress dialog if one
				// exists.
				if (mProgressHUD != null)
					mProgressHUD.dismiss();

				switch (msg.what) {

				case 23:
					mReloadTipsView.goneView();
					showDetails(msg);
					// Filling the lists can move the scroll position, so the view is scrolled back
					// to the top 500 ms later through message 999.
					mHandler.sendEmptyMessageDelayed(999, 500);
					break;
				case 1001:
					// msg.obj is expected to be a Boolean. A null here would fail on unboxing and
					// land in the catch block.
					Boolean likeResult = (Boolean)msg.obj;
					if(likeResult){
						// The like is stored through PoiActionManager, and the stored result, not
						// the server reply, decides the button state.
						boolean res = pam.like(PoiTypeEnum.LIKE_HOTEL.getId(), details.getH_id());
						UIHelper.showTip(getApplicationContext(), getString(R.string.liked));
						toggleLikeStatus(res);
					}else{
						UIHelper.showTip(getApplicationContext(),  getString(R.string.like_failed));
					}
					break;
				
				case UIAction.TASK_REQUEST_ERROR:
					// Only a failure of the details request (arg1 23) offers reload. Other
					// failures, such as the like request, just show a toast with the error text.
					if (msg.arg1 == 23)
						mReloadTipsView.showReload();
					ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
				case 999:
					mSvScroll.scrollTo(0, 0);
					break;
				}
			} catch (Exception e) {
			}
			return false;
		}
	});

	/**
	 * A null message or object leaves the screen unchanged. Each list section gets an adapter only
	 * when its list is non-empty, and is hidden otherwise.
	 */
	void showDetails(Message msg) {
		try {
			details = msg == null ? null : (HotelDetails) msg.obj;
			if (details != null) {
				layEmpty.setVisibility(View.GONE);
				layRContent.setVisibility(View.VISIBLE);
				List<PicHotel> pics = details.getPics();
				mListRooms = details.getRooms();
				List<NearPoi> nears = details.getNearby();
				List<Comment> comments = details.getComment_list();
				List<Wb> wbs = details.getUser_wb_contents();
				List<Wb> wbs2 = details.getRelated_wb_contents();
				// With no pictures, the pager and indicator are left without an adapter.
				if (pics != null && pics.size() > 0) {
					PicHotelFragmentAdapter adapter = new PicHotelFragmentAdapter(getSupportFragmentManager(), pics,
							getApplicationContext());
					pager.setAdapter(adapter);
					indicator.setViewPager(pager);
				}
				if (mListRooms != null && mListRooms.size() > 0) {
					HotelRoomAdapter adapter = new HotelRoomAdapter(getApplicationContext(), mListRooms, lvRooms);
					lvRooms.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_hotel_details_tickets).setVisibility(View.GONE);
				}
				if (nears != null && nears.size() > 0) {
					NearbyAdapter adapter = new NearbyAdapter(getApplicationContext(), nears, gvNear);
					gvNear.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_hotel_details_near).setVisibility(View.GONE);
				}
				if (comments != null && comments.size() > 0) {
					// This section's visibility is set in both branches, so a reload after posting
					// a comment can show it again.
					findViewById(R.id.layout_hotel_details_comments).setVisibility(View.VISIBLE);
					CommentAdapter adapter = new CommentAdapter(getApplicationContext(), comments, lvComments);
					lvComments.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_hotel_details_comments).setVisibility(View.GONE);
				}
				if (wbs != null && wbs.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs, lvWbs);
					lvWbs.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_hotel_details_wb).setVisibility(View.GONE);
				}
				if (wbs2 != null && wbs2.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs2, lvWbs2);
					lvWbs2.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_hotel_details_wb2).setVisibility(View.GONE);
				}

				title.setText(details.getH_name());
				mTitle = details.getH_name();
				tags.setText(details.getTags());
				stars.setRating(details.getNStars());
				// Counts are joined with resource suffixes. For example, 12 likes gives "12"
				// followed by the likes_suffix string.
				likes.setText(details.getLikes() + getResources().getString(R.string.likes_suffix));
				txtComments.setText(details.getComments() + getResources().getString(R.string.comments_suffix));
				address.setText(details.getAddress());
				// A missing description leaves the text empty.
				txtDesc.setText(details.getH_desc() == null ? "" : details.getH_desc().replaceAll("\r\n", "\n"));
				ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
				if (!StringHelper.isBlank(details.getSource_pic())) {
					mPictureLoader.displayImage(details.getSource_pic(), imgDesc);
				} else {
					imgDesc.setImageResource(R.drawable.empty);
				}
				if (!StringHelper.isBlank(details.getSource_url())) {
					// The image opens the source page only when a source URL exists. Otherwise no
					// click listener is attached.
					imgDesc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.openInlineBrowser(details.getH_name(), details.getSource_url());
						}
					});
				}
				// Handles the case where the location arrived before the details.
				showDistance();
				// Liked state comes from local storage, not from the server response.
				boolean liked = pam.hasLiked(PoiTypeEnum.LIKE_HOTEL.getId(), details.getH_id());
				toggleLikeStatus(liked);
				TextView tv=(TextView)findViewById(R.id.phone);
				if(!TextUtils.isEmpty(details.getPhone())){
					findViewById(R.id.layout_hotel_details_phone).setVisibility(View.VISIBLE);
					tv.setText(details.getPhone());
					findViewById(R.id.layout_hotel_details_phone).setOnClickListener(this);
				}else{
					findViewById(R.id.layout_hotel_details_phone).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the distance until both the details and a position exist, and also when either hotel
	 * coordinate is exactly 0.
	 */
	private void showDistance() {
		// 计算距离
		if (details == null || loc == null) {
			txtDistance.setVisibility(View.GONE);
		} else {
			txtDistance.setVisibility(View.VISIBLE);
			if(details.getNLat()== 0 || details.getNLng() == 0){
				txtDistance.setVisibility(View.GONE);
			}else{
				// The helper takes both latitudes first, then both longitudes, and its result is
				// used here as metres.
				double distance = GeoHelper.caclDistance(loc.getLat(), details.getNLat(), loc.getLng(), details.getNLng());
				// At 1000 m and above, kilometres are truncated to an integer, so 2500.0 shows "2
				// km". Below that, metres are truncated, so 850.7 shows "850 m".
				if (distance >= 1000) {
					txtDistance.setText(String.valueOf((int) (distance / 1000) + " km"));
				} else {
					txtDistance.setText((int) distance + " m");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = "";
		String title = "";
		switch (parent.getId()) {
		case R.id.lvTickets:
			// A null room or an empty buy link leaves url empty, so nothing opens.
			url = mListRooms.get(position) == null ? "" : mListRooms.get(position).getBuy_link();
			title = getString(R.string.hotel_details_ticket_title);
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this.getApplication(), WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a comment is posted, the whole details request runs again, so the counts and the
		// comment list reflect it.
		if (requestCode == Defs.CREATE_COMMENT && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
