/*
 * Shows one festival event, fetched by the "id" intent extra, and lets the user like, comment on,
 * share, map or add it to a journey. Background requests go through ThreadController, which
 * reports back as Messages to mHandler. Request code 23 fills the views through showDetails and
 * then queues message 999 to scroll back to the top, while 1001 carries the like result.
 * LocationManager fixes arrive in the shared static loc and drive showDistance, with updates
 * started in onResume and stopped in onPause. The click handlers build intents from details, so
 * they depend on a detail load having succeeded first.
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
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.PicFragmentAdapter;
import com.dortario.hktravel.adapter.TicketAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.EventDetails;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.SimpleLocation;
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
import com.dortario.hktravel.widget.ReloadTipsView;
import com.dortario.hktravel.widget.ScrollViewListView;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 节庆活动详情
 *
 */
@SuppressLint("NewApi")
public class FestivalEventDetailsActivity extends FragmentActivity implements
		View.OnClickListener, ReloadTipsView.LoadTipsListener, AdapterView.OnItemClickListener {
	/**
	 * Shows the progress bar at start, switches to a reload prompt when offline or when the detail
	 * request fails, and is hidden once details arrive.
	 */
	private ReloadTipsView mReloadTipsView;
	private RelativeLayout layRContent;
	private LinearLayout layEmpty;
	private ScrollViewListView lvTickets, lvComments, lvWbs2,
			lvPackages;
	private TextView title, tags, txtTime, comments, address, txtDistance,
			likes;
	private ViewPager pager;
	private ProgressHUD mProgressHUD;
	private WebView txtDesc;
	private LinearLayout layLike;
	private LinePageIndicator indicator;
	/**
	 * Set from details in showDetails; onItemClick indexes it by row position, so it must stay the
	 * same list the TicketAdapter was given.
	 */
	private List<Ticket> mListTickets;
	protected AtomicBoolean clickShow = new AtomicBoolean(false);

	protected ThreadController mControl;
	private String id;
	private PoiActionManager pam;
	/**
	 * Null until the first successful detail load; the like, comment, share and map click cases
	 * and putExtra all read it.
	 */
	private EventDetails details;
	private ScrollView mSvScroll;
	private String mTitle;
	/**
	 * Static, so the last fix is shared by every instance and outlives this activity; showDistance
	 * reads it.
	 */
	protected static SimpleLocation loc;
	protected LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_event_details);
		ActivityManager.addActivityToList(FestivalEventDetailsActivity.this);
		lm = new LocationManager(getApplicationContext());
		// Registered now, but fixes only flow after lm.start() in onResume; a fix that arrives
		// before details are loaded just hides the distance.
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {

			@Override
			public void onChange(SimpleLocation location) {
				loc = location;
				showDistance();
			}
		});
		this.pam = new PoiActionManager(getApplicationContext());
		// Views must be bound before loadData, because replies to mHandler write straight into
		// them.
		initView();
		this.id = getIntent().getStringExtra("id");
		// Results of every request made through mControl are posted to mHandler on the thread that
		// created it.
		mControl = new ThreadController(getApplicationContext(), mHandler);
		loadData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);
		mReloadTipsView.showProgressBar();
		mSvScroll = (ScrollView) findViewById(R.id.svScroll);
		layRContent = (RelativeLayout) findViewById(R.id.layRContent);
		layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
		title = (TextView) findViewById(R.id.title);
		tags = (TextView) findViewById(R.id.tags);
		txtTime = (TextView) findViewById(R.id.txtTime);
		likes = (TextView) findViewById(R.id.likes);
		comments = (TextView) findViewById(R.id.comments);
		address = (TextView) findViewById(R.id.address);
		txtDistance = (TextView) findViewById(R.id.distance);
		txtDesc = (WebView) findViewById(R.id.wvDesc);
		// The event description is HTML rendered in this WebView with UTF-8 text, JavaScript
		// enabled and zoom fully disabled.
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
		// This local shadows the static loc field inside initView only.
		LinearLayout loc = (LinearLayout) findViewById(R.id.layout_spot_details_loc);
		lvTickets = (ScrollViewListView) findViewById(R.id.lvTickets);
		lvPackages = (ScrollViewListView) findViewById(R.id.lvPackages);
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
		loc.setOnClickListener(this);
		moreComment.setOnClickListener(this);
		moreWbs2.setOnClickListener(this);
		layLike.setOnClickListener(this);
		layComment.setOnClickListener(this);
		layShare.setOnClickListener(this);
		// Of the lists, only the ticket list gets item clicks.
		lvTickets.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnHome:
			// Clears the activity list kept by ActivityManager before opening Main.
			ActivityManager.clearList();
			startActivity(new Intent(getApplication(), Main.class));
			break;
		case R.id.layLike:
			// Sends the like with request code 1001; the reply is handled in mHandler case 1001.
			mControl.like(1001, PoiTypeEnum.LIKE_EVENTS.getId(),
					details.getE_id());
			break;
		case R.id.layComment:
			Intent intent = new Intent(getApplicationContext(),
					CommentActivity.class);
			putExtra(intent);
			// Overwrites the "type" extra that putExtra set from the event's POI type, so
			// CommentActivity receives 3.
			intent.putExtra("type", 3);
			// The result returns to onActivityResult, which reloads details on RESULT_OK.
			startActivityForResult(intent, Defs.CREATE_COMMENT);
			break;
		case R.id.layShare:
			Intent intentShare = new Intent(getApplicationContext(),
					Share2WbActivity.class);
			putExtra(intentShare);
			startActivity(intentShare);
			break;
		case R.id.btnAdd:
			Intent addIntent = new Intent(getApplication(),
					Add2JourneyActivity.class);
			addIntent.putExtra("id", this.id);
			addIntent.putExtra("type", 5);
			startActivity(addIntent);
			break;
		case R.id.layout_more_comments:
			showMoreCommnet(PoiTypeEnum.NEARBY_RESTAURANT);
			break;
		case R.id.layout_more_wbs2:
			showMoreWb(PoiTypeEnum.HOTEL, WbTypeEnum.RELATED);
			break;
		case R.id.layout_spot_details_loc:
			Intent intentMap = new Intent(getApplication(),
					PoiMapActivity.class);
			// The map gets getLat/getLng, while showDistance uses getNLat/getNLng.
			NearPoi poi = new NearPoi();
			poi.setName(details.getTitle());
			poi.setAddress(details.getAddress());
			poi.setLng(details.getLng());
			poi.setLat(details.getLat());
			// The cast selects the Parcelable overload of putExtra.
			intentMap.putExtra("id", (Parcelable) poi);
			startActivity(intentMap);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the extras shared by the comment and share screens. The image URL is the cover unless
	 * it is blank, then the first picture: cover blank and pics [a, b] gives a. With no pictures,
	 * the blank cover value is sent. mTitle is only set once showDetails has run.
	 */
	private void putExtra(Intent i) {
		i.putExtra("type", this.details.getPoiType().getId());
		i.putExtra("id", this.id);
		i.putExtra("name", this.details.getTitle());
		i.putExtra("arg1", this.details.getWb_nick());
		String shareImgUrl = this.details.getCover();
		if (StringHelper.isBlank(shareImgUrl)
				&& this.details.getPics() != null
				&& this.details.getPics().size() > 0) {
			shareImgUrl = this.details.getPics().get(0).getPic();
		}
		i.putExtra("arg0", shareImgUrl);
		i.putExtra("title", mTitle);
	}

	/**
	 * 切换点赞状态
	 * 
	 * @param liked
	 */
	private void toggleLikeStatus(boolean liked) {
		ImageView img = (ImageView) findViewById(R.id.imgLike);
		TextView txt = (TextView) findViewById(R.id.txtLike);
		// A liked state makes the like row unclickable, so it cannot be liked again from this
		// screen until it is reset to unliked.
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
	 * 加载数据
	 */
	private void loadData() {
		try {
			// Offline, no request is sent; the reload prompt calls reloadData, which comes back
			// here.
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

	/**
	 * Created during field initialisation, so it binds to the Looper of the thread constructing
	 * the activity. Any open ProgressHUD is dismissed for every message before dispatch.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (FestivalEventDetailsActivity.this.mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			switch (msg.what) {
			case 23:
				mReloadTipsView.goneView();
				showDetails(msg);
				// The 500 ms delay gives the new lists and WebView time to lay out before the
				// ScrollView is put back at the top.
				mHandler.sendEmptyMessageDelayed(999, 500);
				break;
			case UIAction.TASK_REQUEST_ERROR:
				// arg1 holds the failed request's code; only a failed detail load (23) shows the
				// reload prompt, while other failures just toast.
				if (msg.arg1 == 23) {
					mReloadTipsView.showReload();
				}
				// With no error object a fixed fallback message is shown.
				ToastUtil.showToast(msg.obj == null ? "\u7cfb\u7edf\u9519\u8bef"
						: msg.obj.toString());
				break;
			case 1001:
				Boolean likeResult = (Boolean) msg.obj;
				// On server success the like is also stored locally, and the button state follows
				// what pam.like returns.
				if (likeResult) {
					boolean res = pam.like(PoiTypeEnum.LIKE_EVENTS.getId(),
							details.getE_id());
					UIHelper.showTip(getApplicationContext(),
							getString(R.string.liked));
					toggleLikeStatus(res);
				} else {
					UIHelper.showTip(getApplicationContext(),
							getString(R.string.like_failed));
				}
				break;
			case 999:
				mSvScroll.scrollTo(0, 0);
				break;
			}
			// Returning false marks the message as unhandled, so Handler.handleMessage is also
			// called, which does nothing for a plain Handler.
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only while the activity is in the foreground; onPause stops them.
		lm.start();
		lm.requestLocation();
	}

	@Override
	protected void onPause() {
		lm.stop();
		super.onPause();
	}

	/**
	 * 查看更多评论
	 */
	private void showMoreCommnet(PoiTypeEnum type) {
		Intent intent = new Intent(getApplication(), MoreCommentActivity.class);
		// Both the type id and, in showMoreWb, the Wb type id are sent as strings rather than
		// ints.
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * 点击查看更多Wb
	 */
	private void showMoreWb(PoiTypeEnum type, WbTypeEnum wbType) {
		Intent intent = new Intent(getApplication(), MoreWbActivity.class);
		intent.putExtra("type", String.valueOf(type.getId()));
		intent.putExtra("id", id);
		intent.putExtra("arg0", String.valueOf(wbType.getId()));
		startActivity(intent);
	}

	/**
	 * Reads msg.obj as EventDetails; a null message or object leaves every view untouched. Each
	 * list section is filled when its list is non-empty and hidden otherwise, and the text fields
	 * are then set from details.
	 */
	void showDetails(Message msg) {
		try {
			details = msg != null ? (EventDetails) msg.obj : null;
			if (details != null) {
				layEmpty.setVisibility(View.GONE);
				layRContent.setVisibility(View.VISIBLE);
				List<Pic> pics = details.getPics();
				mListTickets = details.getTickets();
				List<Comment> comments = details.getComment_list();
				List<Wb> wbs2 = details.getRelated_wb_contents();
				// 设置pager值
				if (pics != null && pics.size() > 0) {
					PicFragmentAdapter adapter = new PicFragmentAdapter(
							getSupportFragmentManager(), pics,
							getApplicationContext());
					pager.setAdapter(adapter);
					indicator.setViewPager(pager);
				}
				// 门票
				if (mListTickets != null && mListTickets.size() > 0) {
					TicketAdapter adapter = new TicketAdapter(
							getApplicationContext(), mListTickets, lvTickets);
					lvTickets.setAdapter(adapter);
				} else {
					// The tickets and related-Wb sections are only ever hidden here; the comments
					// section is also set visible again when comments exist.
					findViewById(R.id.layout_spot_details_tickets).setVisibility(
							View.GONE);
				}

				// 评论
				if (comments != null && comments.size() > 0) {
					findViewById(R.id.layout_spot_details_comments)
							.setVisibility(View.VISIBLE);
					CommentAdapter adapter = new CommentAdapter(
							getApplicationContext(), comments, lvComments);
					lvComments.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_comments)
							.setVisibility(View.GONE);
				}

				// 相关微博
				if (wbs2 != null && wbs2.size() > 0) {
					WbAdapter adapter = new WbAdapter(getApplicationContext(),
							wbs2, lvWbs2);
					lvWbs2.setAdapter(adapter);
				} else {
					findViewById(R.id.layout_spot_details_wb2).setVisibility(
							View.GONE);
				}
				title.setText(details.getTitle());
				this.mTitle = details.getTitle();
				tags.setText(details.getTags());
				// The stay time is appended to a label read from resources; likes and comments
				// counts get suffix strings the same way.
				txtTime.setText(getResources()
						.getText(R.string.detail_spot_time).toString() + details.getStay_time());
				likes.setText(details.getLikes() + getResources().getString(R.string.likes_suffix) );
				this.comments.setText(details.getComments() + getResources().getString(R.string.comments_suffix) );
				address.setText(details.getAddress());
				// The charset comes from the MIME type, so the encoding argument is null.
				txtDesc.loadData(details.getDesc(), "text/html; charset=UTF-8",
						null);

				showDistance();
				ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
				// A blank source picture shows the empty placeholder, which PictureLoader also
				// uses while loading.
				if (!StringHelper.isBlank(details.getSource_pic())) {
					PictureLoader pl = new PictureLoader(R.drawable.empty);
					pl.displayImage(details.getSource_pic(), imgDesc);
				} else {
					imgDesc.setImageResource(R.drawable.empty);
				}

				// The picture opens the source URL in the inline browser only when that URL is not
				// blank.
				if (!StringHelper.isBlank(details.getSource_url()))
					imgDesc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.openInlineBrowser(details.getTitle(),
									details.getSource_url());
						}
					});// end onclick

				// 点赞状态
				boolean liked = pam.hasLiked(PoiTypeEnum.LIKE_EVENTS.getId(),
						details.getE_id());
				toggleLikeStatus(liked);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hidden unless both details and a fix exist and both NLat and NLng are non-zero. A distance
	 * of 1000 m or more shows truncated whole kilometres, so 2750 m gives "2 km"; shorter
	 * distances show truncated metres, so 850.6 gives "850 m".
	 */
	private void showDistance() {
		if (details != null && loc != null) {
			txtDistance.setVisibility(View.VISIBLE);
			if (details.getNLat() != 0.0d && details.getNLng() != 0.0d) {
				double distance = GeoHelper.caclDistance(loc.getLat(),
						details.getNLat(), loc.getLng(), details.getNLng());
				if (distance >= 1000) {
					txtDistance.setText(String.valueOf((int) (distance / 1000)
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = "";
		// A null ticket or an empty buy link opens nothing.
		if(mListTickets.get(position) == null){
			url = "";
		}else{
			url = mListTickets.get(position).getBuy_link();
		}
		if (!TextUtils.isEmpty(url)) {
			Intent i = new Intent(getApplication(), WebActivity.class);
			i.putExtra("url", url);
			i.putExtra("title", getString(R.string.spot_details_ticket_title));
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloading after a posted comment refreshes the counts and the comment list.
		if (requestCode == Defs.CREATE_COMMENT && resultCode == RESULT_OK) {
			this.loadData();
		}
	}
}
