/*
 * Collects hotel search choices (area, star level, arrival date, stay length, room count and room
 * type) and opens HotelActivity with a HotelQuery that carries the chosen area and star level.
 * onCreate registers the activity with ActivityManager, binds views, shows a cached full-screen ad
 * image that mHandler hides after three seconds, and sets up an optional floating ad. It then
 * builds the popups and grids in initData. Choices land in fields through listeners and
 * onActivityResult, and validate requires only the area before the query is built.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.LevelAdapter;
import com.dortario.hktravel.adapter.NumAdapter;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.ActivityManager;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.widget.AreaBottomPopupWindow;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.StarHotelPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageView imgFullscreen;
	private RelativeLayout layContent;
	
	private GridView gvDays;
	private GridView gvRooms;
	private GridView gvRoomType;
	
	/**
	 * Option lists behind the three grids; each item's choice flag drives its cell's selected
	 * look.
	 */
	private List<Category> listNums;
	private List<Category> listRoom;
	private List<Category> listRoomType;
	
	/**
	 * Values of the current grid choices, seeded from each list's first item in initData.
	 */
	private String mLiveNum;
	private String mRoomNum;
	private String mRoomType;
	
	private NumAdapter adapterDays;
	private NumAdapter adapterRooms;
	private LevelAdapter adapterRoomType;
	
	/**
	 * Built in initData, which runs last in onCreate, so the click handlers that use the popups
	 * are safe to call only after onCreate returns.
	 */
	private AreaBottomPopupWindow mAreaBottomPopupWindow;
	private StarHotelPopupWindow mStarHotelPopupWindow;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_search);
		
		// The activity is stored under its class name so it can be found through ActivityManager
		// later.
		ActivityManager.addActivityToMap(HotelSearchActivity.class.getName(), this);
		
		initView();
		// showAdImg posts its delayed hide through mHandler, a field set up when the object was
		// constructed, so it is ready here.
		showAdImg();
		initFloatAd();
		initData();
	};
	
	private void initView(){
		ImageButton btnBack=(ImageButton)findViewById(R.id.btnBack);
		txtZone=(TextView)findViewById(R.id.txtZone);
		txtStar=(TextView)findViewById(R.id.txtStar);
		
		txtDate=(TextView)findViewById(R.id.txtDate);
		gvDays=(GridView)findViewById(R.id.gvDays);
		gvRooms=(GridView)findViewById(R.id.gvRooms);
		gvRoomType=(GridView)findViewById(R.id.gvRoomType);
		Button btnQueryHotel=(Button)findViewById(R.id.btnQueryHotel);
		
		layContent = (RelativeLayout) findViewById(R.id.layRContent);
		imgFullscreen = (ImageView) findViewById(R.id.fullscreen_content);
		
		btnBack.setOnClickListener(this);
		txtZone.setOnClickListener(this);
		txtStar.setOnClickListener(this);
		txtDate.setOnClickListener(this);
		btnQueryHotel.setOnClickListener(this);
		
		gvDays.setOnItemClickListener(this);
		gvRooms.setOnItemClickListener(this);
		gvRoomType.setOnItemClickListener(this);
	}
	
	private void showAdImg(){
		// Uses a bitmap cached for the hotel ad range; when none is cached the form is shown at
		// once.
		Bitmap bmp = MyApplication.getBmp(AdRangeEnum.HOTEL.getId());
		if(bmp != null){
			imgFullscreen.setImageBitmap(bmp);
		}else{
			layContent.setVisibility(View.VISIBLE);
			imgFullscreen.setVisibility(View.GONE);
		}
		// hide the splash image after 3 seconds
		mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE, 3000);
	}
	
	private void initFloatAd(){
		RelativeLayout floatAd = (RelativeLayout)findViewById(R.id.layout_float_ad);
		View viewEmpty = findViewById(R.id.viewEmpty);
		// With no floating ad for the hotel range, both the ad and its spacer view are hidden.
		final Ad ad = MyApplication.getFloatAd(AdRangeEnum.HOTEL);
		if(ad == null){
			floatAd.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.GONE);
		}else {
			String imageUrl= ad.getPic_url();
			ImageView img = (ImageView)floatAd.findViewById(R.id.img);
			// A blank URL falls back to the same placeholder drawable that PictureLoader is given.
			if(!StringHelper.isBlank(imageUrl)){
				new PictureLoader(R.drawable.empty).displayImage(imageUrl, img);
			}else{
				img.setImageResource(R.drawable.empty);
			}
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the ad's outer link, passed as "url", in a new task that is kept out
					// of the recent-apps list.
					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.putExtra("url",ad.getOuter_link());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			});
		}
	}
	
	private TextView txtZone;
	private TextView txtStar;
	private TextView txtDate;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.txtZone:
			// Opens only when MyApplication has zones and the popup is not already showing;
			// otherwise the tap does nothing.
			if(MyApplication.getZones()!=null&&MyApplication.getZones().size()>0&&!mAreaBottomPopupWindow.isShowing()){
				mAreaBottomPopupWindow.show(findViewById(R.id.layMain), MyApplication.getZones());
			}
			break;
		case R.id.txtStar:
			// A popup cannot be attached to the window of a finishing activity, so the tap is
			// ignored then.
			if(!isFinishing()){
				mStarHotelPopupWindow.showAtLocation((View) findViewById(R.id.layMain), Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.txtDate:
			Intent intent=new Intent(getApplicationContext(), ChoiceDateActivity.class);
			// Passes the last chosen arrival time, which is 0 until one is picked; the reply
			// arrives in onActivityResult under RESULT_CHOICE_DATE.
			intent.putExtra("arg1", mArrivalDate);
			startActivityForResult(intent, Defs.RESULT_CHOICE_DATE);
			break;
		case R.id.btnQueryHotel:
			if(validate()){
				Intent it = new Intent(this, HotelActivity.class);
				HotelQuery hq = new HotelQuery();
				// Only zone and star level go into the query. mLevel always has a value because
				// initData defaults it to the first star entry.
				hq.setZoneId(mCity.getZone_id());
				hq.setStarts(mLevel.getC_id());
				it.putExtra("arg0", hq);
				startActivity(it);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 检查信息的完整性
	 */
	private boolean validate(){
		// Area is the only required field; when it is missing, a toast is shown and false is
		// returned.
		boolean validate = true;
		if(mCity == null){
			ToastUtil.showToast("请选择入住地区");
			validate = false;
		}
		return validate;
	}
	
	AreaPopupWindow.CitySelectListener mChoiceCityListener=new AreaPopupWindow.CitySelectListener() {
		
		@Override
		public void selectCity(Zone area, Zone city) {
			// Only the city is kept and the area argument is ignored; mCity being set is what lets
			// validate pass.
			mCity = city;
			txtZone.setText(city.getName());
			txtZone.setTextColor(getResources().getColor(R.color.font_color));
		}
	};
	
	private void initData(){
		mAreaBottomPopupWindow=new AreaBottomPopupWindow(this, mChoiceCityListener);
		
		// The first entry, with an empty id, becomes the default mLevel below; the others carry
		// ids 1 to 5.
		List<Category> mListLevel = new ArrayList<Category>();
		mListLevel.add(new Category("", "不限制"));
		mListLevel.add(new Category("1", "一星"));
		mListLevel.add(new Category("2", "二星"));
		mListLevel.add(new Category("3", "三星"));
		mListLevel.add(new Category("4", "四星"));
		mListLevel.add(new Category("5", "五星"));
		mStarHotelPopupWindow=new StarHotelPopupWindow(this, mChoiceLevelListener, mListLevel);
		mLevel = mListLevel.get(0);
		
		listNums=new ArrayList<Category>();
		listNums.add(new Category("1","1"));
		listNums.add(new Category("2","2"));
		listNums.add(new Category("3","3"));
		// Pre-selects the first item so the grid's look matches mLiveNum at start.
		listNums.get(0).setChoice(true);
		
		// The width is one cell per item, with one column each, so the choices sit in a single
		// row. For example, 3 items at cell size w give a width of 3w.
		int width=(int) getResources().getDimension(R.dimen.gridview_width_height);
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(width*listNums.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		gvDays.setLayoutParams(params);
		gvDays.setNumColumns(listNums.size());
		adapterDays=new NumAdapter(getApplicationContext(), listNums,gvDays);
		gvDays.setAdapter(adapterDays);
		mLiveNum = listNums.get(0).getC_id();
		
		listRoom=new ArrayList<Category>();
		listRoom.add(new Category("1","1"));
		listRoom.add(new Category("2","2"));
		listRoom.add(new Category("3","3"));
		listRoom.get(0).setChoice(true);
		
		android.widget.LinearLayout.LayoutParams params1=new android.widget.LinearLayout.LayoutParams(width*listRoom.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		gvRooms.setLayoutParams(params1);
		gvRooms.setNumColumns(listRoom.size());
		adapterRooms=new NumAdapter(getApplicationContext(), listRoom,gvRooms);
		gvRooms.setAdapter(adapterRooms);
		mRoomNum = listRoom.get(0).getC_id();
		
		listRoomType=new ArrayList<Category>();
		listRoomType.add(new Category("","单人房"));
		listRoomType.add(new Category("","双人房"));
		listRoomType.add(new Category("","总统套房"));
		listRoomType.get(0).setChoice(true);
		
		width=(int) getResources().getDimension(R.dimen.gridview_width_height);
		// Room-type cells are 2.25 times as wide; 3 types at cell size w give 6.75w, cut to an
		// int.
		android.widget.LinearLayout.LayoutParams params2=new android.widget.LinearLayout.LayoutParams((int)(width*listRoomType.size()*2.25), LinearLayout.LayoutParams.WRAP_CONTENT);
		gvRoomType.setLayoutParams(params2);
		gvRoomType.setNumColumns(listRoomType.size());
		// Room type is picked through the adapter's own callback, not onItemClick, where the
		// gvRoomType case does nothing.
		adapterRoomType=new LevelAdapter(getApplicationContext(), listRoomType,new LevelAdapter.OnLevelClickListener() {
			
			@Override
			public void onLevelClick(int position) {
				// Matches by name because all three room types share the same id, and matching by
				// id would mark every entry chosen.
				mRoomType = listRoomType.get(position)==null?"":listRoomType.get(position).getC_name();
				for (int i = 0; i < listRoomType.size(); i++) {
					if(listRoomType.get(i) != null && listRoomType.get(i).getC_name().equals(mRoomType)){
						listRoomType.get(i).setChoice(true);
					}else{
						listRoomType.get(i).setChoice(false);
					}
				}
				adapterRoomType.notifyDataSetChanged();
			}
		});
		gvRoomType.setAdapter(adapterRoomType);
		mRoomType = listRoomType.get(0).getC_name();
	}
	
	private long mArrivalDate;
	
	/**
	 * Acts only on an OK result with data. The label changes only for a non-empty display string,
	 * while mArrivalDate becomes 0 if the long extra is absent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case Defs.RESULT_CHOICE_DATE:
				if(data!=null){
					String showDate=data.getStringExtra("arg0");
					mArrivalDate=data.getLongExtra("arg1", 0);
					if(!TextUtils.isEmpty(showDate)){
						txtDate.setText(showDate);
						txtDate.setTextColor(getResources().getColor(R.color.font_color));
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	StarHotelPopupWindow.OnChoiceLevelListener mChoiceLevelListener=new StarHotelPopupWindow.OnChoiceLevelListener() {
		
		@Override
		public void choiceLevel(Category item) {
			if(item!=null){
				mLevel = item;
				txtStar.setText(item.getC_name());
				txtStar.setTextColor(getResources().getColor(R.color.font_color));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gvDays:
			// After reading the tapped id, every item is re-flagged by id. The ids 1 to 3 are
			// unique, so exactly the tapped cell ends up chosen.
			mLiveNum = listNums.get(position)==null?"":listNums.get(position).getC_id();
			for (int i = 0; i < listNums.size(); i++) {
				if(listNums.get(i) != null && listNums.get(i).getC_id().equals(mLiveNum)){
					listNums.get(i).setChoice(true);
				}else{
					listNums.get(i).setChoice(false);
				}
			}
			adapterDays.notifyDataSetChanged();
			break;
		case R.id.gvRooms:
			mRoomNum = listRoom.get(position)==null?"":listRoom.get(position).getC_id();
			for (int i = 0; i < listRoom.size(); i++) {
				if(listRoom.get(i) != null && listRoom.get(i).getC_id().equals(mRoomNum)){
					listRoom.get(i).setChoice(true);
				}else{
					listRoom.get(i).setChoice(false);
				}
			}
			adapterRooms.notifyDataSetChanged();
			break;
		case R.id.gvRoomType:
			break;
		}
	}
	
	/**
	 * Reveals the form and hides the ad image. When showAdImg found no bitmap, this repeats what
	 * it already did.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UIAction.TASK_GONE_AD_IMAGE:
				layContent.setVisibility(View.VISIBLE);
				imgFullscreen.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Null until an area is picked, which is what validate checks.
	 */
	private Zone mCity;
	private Category mLevel;
}
