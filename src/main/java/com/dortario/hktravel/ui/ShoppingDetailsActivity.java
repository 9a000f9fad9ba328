/*
 * Shows the details of one point of interest, fetched by the "id" intent extra, and reacts to taps
 * on its sections. onCreate wires up views, location updates and a ThreadController bound to
 * mHandler, then loadData asks the controller for the details under request code 23. The
 * controller's reply comes back through mHandler, which calls showDetails to fill pictures, nearby
 * places, comments, two posts lists, like state and phone row. The loaded ShoppingDetails object
 * is then read by the click handlers, putExtra and showDistance. The static location from
 * LocationManager feeds showDistance.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.NearbyAdapter;
import com.dortario.hktravel.adapter.PicHotelFragmentAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.PicHotel;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.ShoppingDetails;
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
public class ShoppingDetailsActivity extends FragmentActivity implements
		View.OnClickListener,
		com.dortario.hktravel.widget.ReloadTipsView.LoadTipsListener {

	/**
	 * View references, all looked up once in initView; they stay null until onCreate has run
	 * initView.
	 */
	private ReloadTipsView mReloadTipsView;
	private ProgressHUD mProgressHUD;
	private ScrollView mSvScroll;
	private ViewPager pager;
	private LinePageIndicator indicator;
	private TextView title;
	private TextView tags;
	private RatingBar stars;
	private TextView likes;
	private TextView txtComments;
	private TextView address;
	private FixedGridView gvNear;
	private ScrollViewListView lvComments;
	private ScrollViewListView lvWbs;
	private ScrollViewListView lvWbs2;
	private LinearLayout layLike;
	private RelativeLayout layRContent;
	private LinearLayout layEmpty;
	private TextView txtDesc;
	private TextView txtDistance;

	/**
	 * Posts background requests and delivers their results as messages to mHandler.
	 */
	protected ThreadController mControl;
	private PictureLoader mPictureLoader;

	/**
	 * Null until the details reply arrives, so clicks that dereference it before then throw and
	 * are swallowed by onClick's catch.
	 */
	private ShoppingDetails details;
	private PoiActionManager pam;
	private String id;
	private String mTitle;
	protected AtomicBoolean clickShow = new AtomicBoolean(false);
	protected LocationManager lm;
	/**
	 * Static, so the last known location is shared by every instance of this activity and outlives
	 * any single one.
	 */
	protected static SimpleLocation loc;
	/**
	 * Receives every reply from mControl: what 23 is a details result, TASK_REQUEST_ERROR a
	 * failure whose arg1 carries the original request code, 1001 a like result and 999 a
	 * scroll-to-top request this handler sends to itself.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Any progress dialog is dismissed before dispatch, so it closes on success and on
			// error alike.
			try {
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				switch (msg.what) {
				case 23:
					mReloadTipsView.goneView();
					showDetails(msg);
					// Scrolls to the top 500 ms after the content is filled, after the newly set
					// adapters have had time to lay out and move the scroll position.
					mHandler.sendEmptyMessageDelayed(999, 500);
					break;
				case UIAction.TASK_REQUEST_ERROR:
					// Only a failed details request (code 23) shows the reload view; other
					// failures, such as a like, only show a toast.
					if (msg.arg1 == 23) {
						mReloadTipsView.showReload();
					}
					ToastUtil
							.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
				case 999:
					mSvScroll.scrollTo(0, 0);
					break;
				case 1001:
					// msg.obj must be a Boolean here; a null would throw on unboxing and the
					// exception is dropped by the outer catch.
					Boolean likeResult = (Boolean) msg.obj;
					if (likeResult) {
						// The server accepted the like, so it is also recorded locally, and the
						// value returned by pam.like decides the button state.
						boolean res = pam.like(PoiTypeEnum.LIKE_HOTEL.getId(),
								details.getH_id());
						UIHelper.showTip(getApplicationContext(),
								getString(R.string.liked));
						toggleLikeStatus(res);
					} else {
						UIHelper.showTip(getApplicationContext(),
								getString(R.string.like_failed));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing extra here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_details);
		// Registering in ActivityManager's list lets the home button clear this activity along
		// with the rest.
		ActivityManager.addActivityToList(this);
		mPictureLoader = new PictureLoader(R.drawable.empty);
		lm = new LocationManager(getApplicationContext());
		// Each location update is stored in the static loc and the distance label is recomputed;
		// the listener only fires between lm.start in onResume and lm.stop in onPause.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {

			@Override
			public void onChange(SimpleLocation location) {
				loc = location;
				showDistance();
			}
		});
		pam = new PoiActionManager(getApplicationContext());
		this.id = this.getIntent().getStringExtra("id");
		// The controller must exist before loadData runs, since loadData posts its request through
		// it.
		mControl = new ThreadController(getApplicationContext(), mHandler);
		initView();
		loadData();

	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);
		// The progress bar stays visible until the handler hides the reload view on success or
		// switches it to the reload prompt on failure.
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
		LinearLayout loc = (LinearLayout) findViewById(R.id.layout_hotel_details_loc);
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
	}

	/**
	 * All taps end in one outer catch, so a failure such as details still being null does nothing
	 * instead of crashing.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:
				// Clears the tracked activities, then restarts Main as the root of a new task.
				ActivityManager.clearList();
				Intent intent = new Intent(getApplication(), Main.class);
				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
			// Only sends the request; the UI updates later when reply 1001 reaches mHandler.
			case R.id.layLike:
				mControl.like(1001, PoiTypeEnum.LIKE_HOTEL.getId(),
						details.getH_id());
				break;
			case R.id.layComment:
				Intent commentIntent = new Intent(getApplicationContext(),
						CommentActivity.class);
				try {
					commentIntent.putExtra("id", this.id);
					commentIntent.putExtra("title", mTitle);
					putExtra(commentIntent);
					// Set after putExtra, so this 4 overwrites the "type" that putExtra wrote.
					commentIntent.putExtra("type", 4);
					// Started for a result so that onActivityResult can reload the details once a
					// comment is posted.
					startActivityForResult(commentIntent, Defs.CREATE_COMMENT);
				} catch (Exception e) {
				}
				break;
			case R.id.layShare:
				Intent shareIntent = new Intent(getApplicationContext(),
						Share2WbActivity.class);
				try {
					putExtra(shareIntent);
					startActivity(shareIntent);
				} catch (Exception e) {
				}
				break;
			case R.id.btnAdd:
				Intent addIntent = new Intent(getApplication(),
						Add2JourneyActivity.class);
				try {
					// This screen passes type 7 and its own id to the journey screen.
					addIntent.putExtra("type", 7);
					addIntent.putExtra("id", this.id);
					startActivity(addIntent);
				} catch (Exception e) {
				}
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
			// This row only gets this activity as its click listener in showDetails when a phone
			// number exists.
			case R.id.layout_hotel_details_phone:
				final String mPhone = details.getPhone();
				if (!TextUtils.isEmpty(mPhone)) {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setTitle("拨打酒店电话")
							.setMessage(mPhone)
							.setNegativeButton("取消", null)
							.setPositiveButton("拨打",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent callIntent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ mPhone));
											startActivity(callIntent);
										}
									}).create();

					dialog.show();
				}
				break;
			case R.id.layout_hotel_details_loc:
				Intent mapIntent = new Intent(getApplication(),
						PoiMapActivity.class);
				try {
					NearPoi poi = new NearPoi();
					poi.setName(details.getH_name());
					poi.setAddress(details.getAddress());
					poi.setLng(details.getLng());
					poi.setLat(details.getLat());
					// NearPoi is cast to Parcelable so the Parcelable overload of putExtra is
					// chosen.
					mapIntent.putExtra("id", (Parcelable) poi);
					startActivity(mapIntent);
				} catch (Exception e) {
				}
				break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Fills the extras shared by the comment and share screens. The image is the cover URL, or,
	 * when that is blank, the first picture's URL; with no cover and no pictures it stays blank.
	 * Throws if details is still null, which the caller's catch absorbs.
	 */
	private void putExtra(Intent intent) {
		intent.putExtra("type", PoiTypeEnum.COMMENT_HOTEL.getId());
		intent.putExtra("name", details.getH_name());
		intent.putExtra("arg1", details.getWb_nick());
		String shareImgUrl = details.getCover();
		if (StringHelper.isBlank(shareImgUrl)) {
			if (details.getPics() != null && details.getPics().size() > 0) {
				shareImgUrl = details.getPics().get(0).getPic();
			}
		}
		intent.putExtra("arg0", shareImgUrl);
		intent.putExtra("title", mTitle);
	}

	/**
	 * A liked state disables the like row so it cannot be sent twice; the unliked state re-enables
	 * it.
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
	 * Without a network no request is made and the reload view is shown at once, so the user can
	 * retry through reloadData.
	 */
	private void loadData() {
		try {
			if (Tools.isNetWorkAvailable()) {
				mControl.getShoppingDetailsInfo(23, id);
			} else {
				ToastUtil.showToast(R.string.common_network_is_not_avaliable);
				mReloadTipsView.showReload();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called by ReloadTipsView when the user taps reload; it repeats the same details request.
	 */
	@Override
	public void reloadData() {
		loadData();
	}

	/**
	 * Location tracking runs only while the activity is in the foreground; a fresh fix is
	 * requested on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lm.start();
		lm.requestLocation();
	}

	/**
	 * Stops location updates before the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		lm.stop();
		super.onPause();
	}

	/**
	 * Passes the place's coordinates so the next screen can search around it; before details load
	 * it falls back to the string "0" for both.
	 */
	private void showMorePoi(PoiTypeEnum type) {
		Intent intent = new Intent(getApplication(), MoreNearActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("lng", details == null ? "0" : details.getLng());
		intent.putExtra("lat", details == null ? "0" : details.getLat());
		startActivity(intent);
	}

	/**
	 * Sends the type id as a string together with this place's id.
	 */
	private void showMoreComment(PoiTypeEnum type) {
		Intent intent = new Intent(getApplication(), MoreCommentActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Both the point-of-interest type and the post type go as strings; the post type travels as
	 * "arg0".
	 */
	private void showMoreWb(PoiTypeEnum type, WbTypeEnum wbType) {
		Intent intent = new Intent(getApplication(), MoreWbActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		intent.putExtra("arg0", String.valueOf(wbType.getId()));
		startActivity(intent);
	}

	/**
	 * Fills every section from the reply; a null message or object leaves the screen untouched.
	 * Each list section is shown only when its list is non-empty, otherwise its container is
	 * hidden, except the picture pager, which is just left without an adapter.
	 */
	void showDetails(Message msg) {
		try {
			// Stored in the field so click handlers, putExtra and showDistance can read it later.
			details = msg == null ? null : (ShoppingDetails) msg.obj;
			if (details != null) {
				layEmpty.setVisibility(View.GONE);
				layRContent.setVisibility(View.VISIBLE);
				List<PicHotel> pics = details.getPics();
				List<NearPoi> nears = details.getNearby();
				List<Comment> comments = details.getComment_list();
				List<Wb> wbs = details.getUser_wb_contents();
				List<Wb> wbs2 = details.getRelated_wb_contents();

				if (pics != null && pics.size() > 0) {
					PicHotelFragmentAdapter adapter = new PicHotelFragmentAdapter(
							getSupportFragmentManager(), pics,
							getApplicationContext());
					pager.setAdapter(adapter);
					indicator.setViewPager(pager);
				}
				if (nears != null && nears.size() > 0) {
					NearbyAdapter adapter = new NearbyAdapter(
							getApplicationContext(), nears, gvNear);
					gvNear.setAdapter(adapter);

				} else {
					findViewById(R.id.layout_hotel_details_near).setVisibility(
							View.GONE);
				}
				if (comments != null && comments.size() > 0) {
					findViewById(R.id.layout_hotel_details_comments)
							.setVisibility(View.VISIBLE);
					CommentAdapter adapter = new CommentAdapter(
							getApplicationContext(), comments, lvComments);
					lvComments.setAdapter(adapter);

				} else {
					findViewById(R.id.layout_hotel_details_comments)
							.setVisibility(View.GONE);
				}
				if (wbs != null && wbs.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(),
							wbs, lvWbs);
					lvWbs.setAdapter(adapter);

				} else {
					findViewById(R.id.layout_hotel_details_wb).setVisibility(
							View.GONE);
				}
				if (wbs2 != null && wbs2.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(),
							wbs2, lvWbs2);
					lvWbs2.setAdapter(adapter);

				} else {
					findViewById(R.id.layout_hotel_details_wb2).setVisibility(
							View.GONE);
				}
				title.setText(details.getH_name());
				// Kept separately because the comment and share intents send this name as "title".
				mTitle = details.getH_name();
				tags.setText(details.getTags());
				likes.setText(details.getLikes()
						+ getResources().getString(R.string.likes_suffix));
				txtComments
						.setText(details.getComments()
								+ getResources().getString(
										R.string.comments_suffix));
				address.setText(details.getAddress());

				// 将描述中的 \r\n 换行统一为 \n
				txtDesc.setText(details.getH_desc() == null ? "" : details.getH_desc().replaceAll("\r\n", "\n"));

				// Shows the source picture, or the empty placeholder when its URL is blank; the
				// tap opens the source page in the in-app browser only when a source URL exists.
				final ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
				if (!StringHelper.isBlank(details.getSource_pic())) {
					mPictureLoader.displayImage(details.getSource_pic(),
							imgDesc);
				} else {
					imgDesc.setImageResource(R.drawable.empty);
				}
				if (!StringHelper.isBlank(details.getSource_url())) {
					imgDesc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.openInlineBrowser(details.getH_name(),
									details.getSource_url());
						}
					});
				}
				// The location may have arrived before the details, so the distance is computed
				// again now that both may be present.
				showDistance();
				// The initial like state comes from the local record kept by PoiActionManager, not
				// from the server.
				boolean liked = pam.hasLiked(PoiTypeEnum.LIKE_HOTEL.getId(),
						details.getH_id());
				toggleLikeStatus(liked);

				// The phone row is shown and made tappable only when a number exists, which is
				// what lets onClick's phone case run.
				final TextView tv = (TextView) findViewById(R.id.phone);
				if (!TextUtils.isEmpty(details.getPhone())) {
					findViewById(R.id.layout_hotel_details_phone)
							.setVisibility(View.VISIBLE);
					tv.setText(details.getPhone());
					findViewById(R.id.layout_hotel_details_phone)
							.setOnClickListener(this);
				} else {
					findViewById(R.id.layout_hotel_details_phone)
							.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the distance from the last known location to the place, hidden until both details and
	 * a location exist. Either coordinate equal to 0 counts as unknown and also hides it.
	 */
	private void showDistance() {
		if (details != null && loc != null) {
			txtDistance.setVisibility(View.VISIBLE);
			if (details.getNLat() != 0 && details.getNLng() != 0) {
				// The arguments go in the order own latitude, place latitude, own longitude, place
				// longitude; the result is treated as metres.
				double distance = GeoHelper.caclDistance(loc.getLat(),
						details.getNLat(), loc.getLng(), details.getNLng());
				// Distances of at least 1000 are shown as whole kilometres, cut down rather than
				// rounded, e.g. 2500 becomes (int) 2.5 = "2 km"; smaller ones as whole metres,
				// e.g. 850.7 becomes "850 m".
				if (distance >= 1000) {
					txtDistance.setText(String.valueOf((int) (distance / 1000.0)
							+ " km"));
				} else {
					txtDistance.setText((int) distance + " m");
				}
			} else {
				txtDistance.setVisibility(View.GONE);
			}

		} else {
			txtDistance.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a comment that was actually posted (RESULT_OK from the comment screen) triggers a
		// reload, so the comment list and counts refresh.
		if (requestCode == Defs.CREATE_COMMENT && resultCode == RESULT_OK) {
			loadData();
		}
	}

}
