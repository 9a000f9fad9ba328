/*
 * Restaurant detail screen. onCreate asks ThreadController for the details under request code 23.
 * Results and errors come back as Messages to mHandler, which calls showDetails to fill the views
 * and cache the record in details. A LocationManager listener stores each fix in the static loc
 * and redraws the distance, so showDistance needs both details and loc. Like, comment, share and
 * the map row read details and so depend on a successful load, while btnAdd and the "more" links
 * only need id.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CommentAdapter;
import com.dortario.hktravel.adapter.NearbyAdapter;
import com.dortario.hktravel.adapter.PicFragmentAdapter;
import com.dortario.hktravel.adapter.WbAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.FoodDetails;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.Pic;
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

/**
 * 餐厅详情页
 * 
 */
@SuppressLint("NewApi")
public class FoodDetailsActivity extends FragmentActivity implements View.OnClickListener,ReloadTipsView.LoadTipsListener {
	
	/**
	 * The picture pager and its line indicator get an adapter only when the loaded details contain
	 * at least one picture.
	 */
	private ViewPager pager;
	private LinePageIndicator indicator;
	
	private FixedGridView gvNear;
	private ScrollViewListView lvComments;
	/**
	 * lvWbs lists the user wb contents and pairs with the OFFICE "more" link. lvWbs2 lists the
	 * related contents and pairs with the RELATED link.
	 */
	private ScrollViewListView lvWbs;
	private ScrollViewListView lvWbs2;
	
	private TextView address; // 地址
	private TextView tags; // 标签
	private TextView title; // 标题 
	private TextView txtTime; // 人均消费
	private TextView txtDistance; // 距离
	private TextView likes;
	private TextView txtComments;
	
	private LinearLayout layDesc;
	private TextView txtDesc;
	
	private ProgressHUD mProgressHUD;
	private ReloadTipsView mReloadTipsView;
	private ScrollView mSvScroll;
	private LinearLayout layEmpty;
	private RelativeLayout layRContent;
	
	/**
	 * Null until message 23 delivers a FoodDetails, and replaced on every reload, such as after a
	 * new comment is posted.
	 */
	private FoodDetails details;
	/**
	 * Taken from the launching intent's "id" extra, then sent with the detail request and passed
	 * on to the comment, journey and "more" screens.
	 */
	private String id;
	private String mTitle;
	/**
	 * Copied from the details in showDetails, and read when the phone row is clicked and again
	 * when the call is placed.
	 */
	private String mPhone;
	private PoiActionManager pam;
	protected ThreadController mControl;
	protected AtomicBoolean clickShow = new AtomicBoolean(false);
	/**
	 * Static, so the last fix is shared by every instance of this activity and outlives it; a
	 * reopened screen can show a distance before a new fix arrives.
	 */
	protected static SimpleLocation loc;
	protected LocationManager lm ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_details);
		ActivityManager.addActivityToList(this);
		// The listener is registered here, but updates start only in onResume, and onChange always
		// redraws the distance.
		lm = new LocationManager(getApplicationContext());
		lm.registerLocationChangedListener(new LocationManager.ILocationChangedListener() {
			
			@Override
			public void onChange(SimpleLocation location) {
				loc = location;
				showDistance();
			}
		});
		pam = new PoiActionManager(getApplicationContext());
		// initView must run before loadData, because the offline branch of loadData calls
		// showReload on mReloadTipsView.
		initView();
		id  = getIntent().getStringExtra("id");
		// The controller posts its replies to mHandler, so it is built before loadData sends the
		// first request.
		mControl = new ThreadController(getApplicationContext(), mHandler);
		loadData();
	}
	
	private void initView(){
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		
		mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
		mReloadTipsView.setOnReloadDataListener(this);
		// The spinner stays until message 23 hides the view, or an error for request 23 switches
		// it to the reload prompt.
		mReloadTipsView.showProgressBar();
		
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
		layDesc =  (LinearLayout) findViewById(R.id.layDesc);
		txtDesc = (TextView) findViewById(R.id.desc);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		ImageView btnAdd = (ImageView) findViewById(R.id.btnAdd);
		LinearLayout layPhone = (LinearLayout) findViewById(R.id.layPhone);
		// This local view named loc hides the static location field loc only inside this method.
		LinearLayout loc = (LinearLayout) findViewById(R.id.layout_spot_details_loc);
		gvNear = (FixedGridView) findViewById(R.id.gvNear);
		lvComments = (ScrollViewListView) findViewById(R.id.lvComments);
		lvWbs = (ScrollViewListView) findViewById(R.id.lvWbs);
		lvWbs2 = (ScrollViewListView) findViewById(R.id.lvWbs2);
		LinearLayout moreHotel =  (LinearLayout) findViewById(R.id.layout_more_hotel);
		LinearLayout moreFood =  (LinearLayout) findViewById(R.id.layout_more_food);
		LinearLayout moreComment =  (LinearLayout) findViewById(R.id.layout_more_comments);
		LinearLayout moreWbs =  (LinearLayout) findViewById(R.id.layout_more_wbs);
		LinearLayout moreWbs2 =  (LinearLayout) findViewById(R.id.layout_more_wbs2);
		
		LinearLayout layLike = (LinearLayout) findViewById(R.id.layLike);
		LinearLayout layComment = (LinearLayout) findViewById(R.id.layComment);
		LinearLayout layShare = (LinearLayout) findViewById(R.id.layShare);
		
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		layPhone.setOnClickListener(this);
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
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.btnBack:{
				this.finish();
				break;
			}
			case R.id.btnHome:{
				// Main is started after the tracked activity list is cleared; this activity calls
				// no finish here.
				ActivityManager.clearList();
				startActivity(new Intent(getApplication(), Main.class));
				break;
			}
			case R.id.layLike:{
				// Request code 1001 makes the like result come back to mHandler's case 1001, which
				// updates the local like record and the button.
				this.mControl.like(1001, PoiTypeEnum.RESTAURANT.getId(), details.getR_id());
				break;
			}
			case R.id.layComment:{
				Intent n = new Intent(getApplicationContext(),CommentActivity.class);
				putExtra(n);
				// Replaces the "type" extra that putExtra just set to the restaurant type id, so
				// CommentActivity gets 2.
				n.putExtra("type", 2);
				// Started for a result under CREATE_COMMENT, so onActivityResult reloads the
				// details when the comment screen returns RESULT_OK.
				startActivityForResult(n,Defs.CREATE_COMMENT);
				break;
			}
			case R.id.layShare:{
				Intent n = new Intent(getApplicationContext(),Share2WbActivity.class);
				putExtra(n);
				startActivity(n);
				break;
			}
			case R.id.btnAdd:{
				Intent n = new Intent(getApplication(), Add2JourneyActivity.class);
				n.putExtra("type", PoiTypeEnum.RESTAURANT.getId());
				n.putExtra("id", id);
				startActivity(n);
				break;
			}
			case R.id.layout_more_hotel:{
				showMorePoi(PoiTypeEnum.NEARBY_HOTEL);
				break;
			}
			case R.id.layout_more_food:{
				showMorePoi(PoiTypeEnum.NEARBY_RESTAURANT);
				break;
			}
			case R.id.layout_more_comments:{
				showMoreCommnet(PoiTypeEnum.RESTAURANT);
				break;
			}
			case R.id.layout_more_wbs:{
				showMoreWb(PoiTypeEnum.RESTAURANT,WbTypeEnum.OFFICE);
				break;
			}
			case R.id.layout_more_wbs2:{
				showMoreWb(PoiTypeEnum.RESTAURANT,WbTypeEnum.RELATED);
				break;
			}
			case R.id.layout_spot_details_loc:{
				Intent in = new Intent(getApplication(), PoiMapActivity.class);
				NearPoi poi = new NearPoi();
				poi.setName(details.getR_name());
				poi.setAddress(details.getAddress());
				poi.setLng(details.getLng());
				poi.setLat(details.getLat());
				
				// The NearPoi goes to the map screen as a Parcelable under the "id" key, carrying
				// only the name, address and coordinates.
				in.putExtra("id", (Parcelable) poi);
				startActivity(in);
				break;
			}
			case R.id.layPhone:{
				// If no phone is known (null or empty), the click does nothing; otherwise a
				// confirm dialog must be accepted before dialing.
				if(!TextUtils.isEmpty(mPhone)){
					AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("拨打电话预约")
					.setMessage(mPhone)
					.setNegativeButton("取消", null)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which on Android needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
							startActivity(intent);
						}
					})
					.create();
					dialog.show();
				}
				break;
			}
			default:{
				break;
			}
		}
	}
	
	/**
	 * Fills the extras shared by the comment and share screens. For the image, a blank cover falls
	 * back to the first picture: a blank cover with pics [p0, p1] sends p0.getPic(). A blank cover
	 * with no pictures sends the blank cover unchanged.
	 */
	private void putExtra(Intent n){
		n.putExtra("type", PoiTypeEnum.RESTAURANT.getId());
		n.putExtra("id", id);
		n.putExtra("name", details.getR_name());
		n.putExtra("arg1", details.getWb_nick());
		String shareImgUrl = details.getCover();
		if(StringHelper.isBlank(shareImgUrl) && details.getPics() != null && details.getPics().size() > 0){
			shareImgUrl = details.getPics().get(0).getPic();
		}
		n.putExtra("arg0", shareImgUrl);
		n.putExtra("title", mTitle);
	}
	
	/**
	 * Offline, nothing is requested and the reload prompt is shown; tapping it reaches reloadData,
	 * which calls back here.
	 */
	private void loadData(){
		if(Tools.isNetWorkAvailable())
			mControl.getFoodDetailInfo(23, id);
		else{
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
			mReloadTipsView.showReload();
		}
	}

	@Override
	public void reloadData() {
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Location is started and a fresh fix requested on every resume, and onPause stops it, so
		// updates arrive only while the screen is in the foreground.
		lm.start();
		lm.requestLocation();
	}

	@Override
	protected void onPause() {
		lm.stop();
		super.onPause();
	}
	
	/**
	 * Runs on the main thread and dismisses the HUD first for every message. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(mProgressHUD != null){
				mProgressHUD.dismiss();
			}
			switch (msg.what){
				case 23:{
					mReloadTipsView.goneView();
					showDetails(msg);
					// The scroll to the top is posted 500 ms later as message 999 instead of being
					// done here, so it runs after the view changes made by showDetails.
					mHandler.sendEmptyMessageDelayed(999, 500);
					break;
				}
			case 999:
				{ // 详情加载后滚动到顶部
					mSvScroll.scrollTo(0, 0);
					break;
					
				}
				case UIAction.TASK_REQUEST_ERROR:{
					// Only a failed detail request (arg1 23) brings back the reload prompt; other
					// failures, such as a like, only show a toast, with generic text when obj is
					// null.
					if(msg.arg1 == 23)
						mReloadTipsView.showReload();
					ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
					break;
				}
				case 1001:{
					// The like reply's obj must be a Boolean; the local PoiActionManager result,
					// not the server reply, decides the button state.
					Boolean likeResult = (Boolean) msg.obj;
					if(likeResult){
						boolean res = pam.like(PoiTypeEnum.RESTAURANT.getId(), details.getR_id());
						UIHelper.showTip(getApplicationContext(), getString(R.string.liked));
						toggleLikeStatus(res);
					}else{
						UIHelper.showTip(getApplicationContext(), getString(R.string.like_failed));
					}
					
				}
			}
			return false;
		}
	});
	
	private void showMorePoi(PoiTypeEnum type) {
		Intent i = new Intent(getApplication(), MoreNearActivity.class);
		i.putExtra("type",String.valueOf(type.getId()));
		// Before details load, "0" is sent for both coordinates.
		i.putExtra("lng", details == null ? "0":details.getLng());
		i.putExtra("lat", details == null ? "0":details.getLat());
		startActivity(i);
	}
	
	private void showMoreCommnet(PoiTypeEnum type){
		Intent i = new Intent(getApplication(), MoreCommentActivity.class);
		i.putExtra("type",String.valueOf(type.getId()));
		i.putExtra("id", id);
		startActivity(i);
	}
	
	private void showMoreWb(PoiTypeEnum type,WbTypeEnum wbType){
		Intent i = new Intent(getApplication(), MoreWbActivity.class);
		i.putExtra("type", String.valueOf(type.getId()));
		i.putExtra("id", id);
		i.putExtra("arg0", String.valueOf(wbType.getId()));
		startActivity(i);
	}
	
	/**
	 * A liked state disables clicks on the like row, so a restaurant can be liked only once per
	 * shown state; false restores the icon, text and clickability.
	 */
	private void toggleLikeStatus(boolean liked){
		LinearLayout layLike = (LinearLayout) findViewById(R.id.layLike);
		ImageView img = (ImageView) findViewById(R.id.imgLike);
		TextView txt = (TextView) findViewById(R.id.txtLike);
		if(liked){
			img.setImageResource(R.drawable.ico_liked);
			txt.setText(getString(R.string.liked));
			layLike.setClickable(false);
		}else{
			img.setImageResource(R.drawable.ico_like);
			txt.setText(getString(R.string.like));
			layLike.setClickable(true);
		}
	}
	
	/**
	 * A null message or obj leaves the screen unchanged. Any exception while filling is printed
	 * and swallowed, so views set before it keep their new values.
	 */
	private void showDetails(Message msg){
		try{
			details = msg == null ? null : (FoodDetails) msg.obj;
			if(details != null){
				layEmpty.setVisibility(View.GONE);
				layRContent.setVisibility(View.VISIBLE);
				List<Pic> pics = details.getPics();
				List<NearPoi> nears = details.getNearby();
				List<Comment> comments = details.getComment_list();
				List<Wb> wbs = details.getUser_wb_contents();
				List<Wb> wbs2 = details.getRelated_wb_contents();
				
				if(pics != null && pics.size() > 0){
					PicFragmentAdapter adapter = new PicFragmentAdapter(getSupportFragmentManager(), pics,getApplicationContext());
			        pager.setAdapter(adapter);
			        indicator.setViewPager(pager);
				}
				
				if(nears != null && nears.size() > 0){
					NearbyAdapter adapter = new NearbyAdapter(getApplicationContext(), nears,gvNear);
					gvNear.setAdapter(adapter);
				}else
					findViewById(R.id.layout_spot_details_near).setVisibility(View.GONE);
				
				// Unlike the nearby and wb sections, which are only ever hidden, this section is
				// set VISIBLE again when comments exist, so a reload after posting can reveal it.
				if(comments != null && comments.size() > 0){
					findViewById(R.id.layout_spot_details_comments).setVisibility(View.VISIBLE);
					CommentAdapter adapter = new CommentAdapter(getApplicationContext(), comments,lvComments);
					lvComments.setAdapter(adapter);
				}else{
					findViewById(R.id.layout_spot_details_comments).setVisibility(View.GONE);
				}
				
				if(wbs != null && wbs.size() > 0){
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs,lvWbs);
					lvWbs.setAdapter(adapter);
				}else
					findViewById(R.id.layout_spot_details_wb).setVisibility(View.GONE);
				
				if(wbs2 != null && wbs2.size() > 0){
					WbAdapter adapter = new WbAdapter(getApplicationContext(), wbs2,lvWbs2);
					lvWbs2.setAdapter(adapter);
				}else
					findViewById(R.id.layout_spot_details_wb2).setVisibility(View.GONE);
				
				mPhone = details.getPhone();
				title.setText(details.getR_name());
				mTitle = details.getR_name(); // 分享时用
				tags.setText(details.getTags());
				// The food_detail_time resource is used as a format string with the per-capita
				// cost as its only argument.
				txtTime.setText(String.format(getResources().getText(R.string.food_detail_time).toString(),details.getPer_capita_cost()));
				likes.setText(details.getLikes() + getResources().getString(R.string.likes_suffix));
				txtComments.setText(details.getComments() + getResources().getString(R.string.comments_suffix));
				address.setText(details.getAddress());
				
				if(TextUtils.isEmpty(details.getDesc())){
					layDesc.setVisibility(View.GONE);
				}else{
					layDesc.setVisibility(View.VISIBLE);
					// Windows line breaks are reduced to "\n" before display.
					txtDesc.setText(details.getDesc().replaceAll("\r\n", "\n"));
				}
				
				
				ImageView imgDesc = (ImageView) findViewById(R.id.imgDesc);
				if(!StringHelper.isBlank(details.getSource_pic())){
					final String imageUrl = details.getSource_pic();
					new PictureLoader(R.drawable.empty).displayImage(imageUrl, imgDesc);
				}else
				{
					imgDesc.setImageResource(R.drawable.empty);
				}
				// The click handler is attached only when a source URL exists, and it reads
				// details again when tapped.
				if(!StringHelper.isBlank(details.getSource_url())){
					imgDesc.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UIHelper.openInlineBrowser(details.getR_name(),details.getSource_url());
						}
					});
				}
				
				// Called here as well as from the location listener, because a fix may already be
				// stored in loc before the details arrive.
				showDistance();
				// Like state comes from the local PoiActionManager record for this restaurant id.
				boolean liked = pam.hasLiked(PoiTypeEnum.RESTAURANT.getId(), details.getR_id());
				
				toggleLikeStatus(liked);
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shows the distance only when details and a location exist and NLat and NLng are both
	 * nonzero; otherwise the text is hidden. Values are truncated: 2345.6 becomes (int)2.3456 = 2,
	 * shown as "2 km", and 999.9 becomes "999 m".
	 */
	private void showDistance(){
		if(details ==null || loc == null){
			txtDistance.setVisibility(View.GONE);
			return;
		}
		txtDistance.setVisibility(View.VISIBLE);
		if(details.getNLat()!=0.0 && details.getNLng() !=0.0){
			
		// GeoHelper takes both latitudes first, then both longitudes, using the N-prefixed
		// coordinates rather than getLat and getLng.
		double distance = GeoHelper.caclDistance(loc.getLat(), details.getNLat(),loc.getLng(), details.getNLng());
		if(distance >=1000){
			txtDistance.setText(String.valueOf((int)(distance / 1000) + " km"));
		}else{
			txtDistance.setText((int)distance + " m");
		}
		}else{
			txtDistance.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the comment screen triggers a reload; other results leave the
		// shown details as they are.
		if(requestCode == Defs.CREATE_COMMENT){
			if(resultCode ==RESULT_OK)
				loadData();
		}
	}
}
