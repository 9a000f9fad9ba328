/*
 * Collects the inputs for a flight search and hands them to AirDetailActivity as an AirQuery. On
 * start, a cached full-screen ad image may cover the form for three seconds, a floating ad is set
 * up, and initData fills the destination, cabin, adult and child grids with fixed choices and
 * matching defaults. Departure city and dates are picked in separate activities whose results land
 * in onActivityResult, while grid taps update the selection fields directly. The one-way or
 * round-trip toggle in type decides whether a return date is shown, required by validate and sent
 * with the query.
 */
package com.dortario.hktravel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dortario.hktravel.bean.AirQuery;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.TimeFormater;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.widget.AreaPopupWindow;
import com.dortario.hktravel.widget.StarHotelPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票搜索
 */
public class AirSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Full-screen ad image that covers the form in layContent until the delayed hide message
	 * arrives.
	 */
	private ImageView imgFullscreen;
	private RelativeLayout layContent;

	private LinearLayout layReturnDate;
	private TextView txtOneWay, txtBackAndForth, txtDepartureCity,
			txtDepartureDate, txtReturnDate;
	private GridView gvDestination, gvRangeOfType, gvAdult, gvChildren;

	/**
	 * 1 means one-way and 2 round trip; only 2 shows, requires and sends the return date.
	 */
	private int type = 1;// 单程、往返

	private Zone mArea;
	private Zone mDepartureCity;
	/**
	 * Dates are millisecond values returned by the date chooser; 0 means not yet chosen, which
	 * validate rejects.
	 */
	private long mDepartureDate;
	private long mReturnDate;
	/**
	 * Cabin class sent with the query, 1 to 4 in the order of listRangeType.
	 */
	private int mFlightClass;
	/**
	 * Airport code of the chosen destination, set to the first entry's code by initData.
	 */
	private String mDestination;
	/**
	 * Passenger counts are kept as the chosen entries' id strings and parsed to int only when the
	 * query is built.
	 */
	private String mAdultNum;
	private String mChildrenNum;

	private List<Category> listDestination;
	private List<Category> listRangeType;
	private List<Category> listAdult;
	private List<Category> listChildren;

	private NumAdapter adapterAdult;
	private NumAdapter adapterChildren;
	private LevelAdapter adapterDestination;
	private LevelAdapter adapterRoomType;

	private StarHotelPopupWindow mStarHotelPopupWindow;

	AreaPopupWindow.CitySelectListener mDepartureCityListener = new AreaPopupWindow.CitySelectListener() {
		@Override
		public void selectCity(Zone area, Zone city) {
			mDepartureCity = city;
			txtDepartureCity.setText(city.getName());
			txtDepartureCity.setTextColor(getResources().getColor(
					R.color.font_color));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_search);
		// initView must run first, because showAdImg, initFloatAd and initData all use the views
		// it looks up.
		initView();
		showAdImg();
		initFloatAd();
		initData();
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		layReturnDate = (LinearLayout) this
				.findViewById(R.id.layout_air_search_return_date);
		txtOneWay = (TextView) this.findViewById(R.id.txtOneWay);
		txtBackAndForth = (TextView) this.findViewById(R.id.txtBackAndForth);
		txtDepartureCity = (TextView) this.findViewById(R.id.txtDepartureCity);
		txtDepartureDate = (TextView) this.findViewById(R.id.txtDepartureDate);
		txtReturnDate = (TextView) this.findViewById(R.id.txtReturnDate);
		gvDestination = (GridView) this.findViewById(R.id.gvDestination);
		gvDestination.setOnItemClickListener(this);
		gvRangeOfType = (GridView) this.findViewById(R.id.gvRangeOfType);
		gvRangeOfType.setSelection(0);
		gvAdult = (GridView) this.findViewById(R.id.gvAdult);
		gvAdult.setSelection(0);
		gvChildren = (GridView) this.findViewById(R.id.gvChildren);
		gvChildren.setSelection(0);
		Button btnQuery = (Button) this.findViewById(R.id.btnQuery);

		btnBack.setOnClickListener(this);
		txtOneWay.setOnClickListener(this);
		txtBackAndForth.setOnClickListener(this);
		txtDepartureCity.setOnClickListener(this);
		txtDepartureDate.setOnClickListener(this);
		txtReturnDate.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
		gvAdult.setOnItemClickListener(this);
		gvChildren.setOnItemClickListener(this);

		layContent = (RelativeLayout) this.findViewById(R.id.layRContent);
		imgFullscreen = (ImageView) this.findViewById(R.id.fullscreen_content);
	}

	private void showAdImg() {
		// Only a bitmap already held by MyApplication for the ticket ad range is shown; nothing is
		// fetched here.
		Bitmap bmp = MyApplication.getBmp(AdRangeEnum.TICKET.getId());
		if (bmp != null) {
			imgFullscreen.setImageBitmap(bmp);
		} else {
			// Without a cached image the form is revealed at once, and the delayed message below
			// repeats the same change harmlessly.
			layContent.setVisibility(View.VISIBLE);
			imgFullscreen.setVisibility(View.GONE);
		}
		// Either way, the handler hides the ad image and shows the form 3 seconds later.
		mHandler.sendEmptyMessageDelayed(UIAction.TASK_GONE_AD_IMAGE, 3000L);
	}

	private void initFloatAd() {
		RelativeLayout floatAd = (RelativeLayout) this
				.findViewById(R.id.layout_float_ad);
		View viewEmpty = this.findViewById(R.id.viewEmpty);
		
		final Ad ad = MyApplication.getFloatAd(AdRangeEnum.TICKET);
		// With no floating ad, both its container and the spacer view are hidden.
		if(ad == null){
			floatAd.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.GONE);
		}else{
			String imageUrl = ad.getPic_url();
			
			ImageView img = (ImageView) floatAd.findViewById(R.id.img);
			// A blank URL shows the placeholder drawable instead of starting a load.
			if (!StringHelper.isBlank(imageUrl)) {
				PictureLoader imageLoader = new PictureLoader(R.drawable.empty);
				imageLoader.displayImage(imageUrl, img);
			} else {
				img.setImageResource(R.drawable.empty);
			}
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							WebActivity.class);
					intent.putExtra("url", ad.getOuter_link());
					// The web page opens in a new task and is kept out of the recents list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.txtOneWay:
			// Each toggle restyles both halves so exactly one looks selected, then sets type and
			// shows or hides the return-date row.
			txtOneWay.setBackgroundResource(R.drawable.btn_left_deep_blue_border_sel);
			txtOneWay.setTextColor(getResources().getColor(R.color.white));
			txtBackAndForth.setBackgroundResource(R.drawable.btn_right_white_border_nor);
			txtBackAndForth.setTextColor(getResources().getColor(R.color.gray1));
			type = 1;
			layReturnDate.setVisibility(View.GONE);
			break;
		case R.id.txtBackAndForth:
			txtBackAndForth.setBackgroundResource(R.drawable.btn_right_deep_blue_border_sel);
			txtBackAndForth.setTextColor(getResources().getColor(R.color.white));
			txtOneWay.setBackgroundResource(R.drawable.btn_left_white_border_nor);
			txtOneWay.setTextColor(getResources().getColor(R.color.gray1));
			type = 2;
			layReturnDate.setVisibility(View.VISIBLE);
			break;
		case R.id.txtDepartureCity:
			intent = new Intent(getApplicationContext(),
					ChoiceCityActivity.class);
			// The current area and city go out as arg0 and arg1; the choice comes back in
			// onActivityResult under RESULT_CHOICE_CITY.
			intent.putExtra("arg0", mArea);
			intent.putExtra("arg1", mDepartureCity);
			startActivityForResult(intent, Defs.RESULT_CHOICE_CITY);
			break;
		case R.id.txtDepartureDate:
			intent = new Intent(getApplicationContext(),
					ChoiceDateActivity.class);
			intent.putExtra("arg1", mDepartureDate);
			startActivityForResult(intent, Defs.RESULT_CHOICE_DATE);
			break;
		case R.id.txtReturnDate:
			intent = new Intent(getApplicationContext(),
					ChoiceDateActivity.class);
			// The return-date chooser also receives the departure date as arg0, alongside any
			// earlier return date in arg1.
			intent.putExtra("arg0", mDepartureDate);
			intent.putExtra("arg1", mReturnDate);
			startActivityForResult(intent, Defs.RESULT_CHOICE_RETURN_DATE);
			break;
		case R.id.btnQuery:
			// Nothing is sent until validate passes; it toasts the first missing field.
			if (validate()) {
				intent = new Intent(this, AirDetailActivity.class);
				AirQuery aq = new AirQuery();

				// The type sent follows the one-way / round-trip toggle.
				if (type == 1) {
					aq.setType(1);
				} else {
					aq.setType(2);
				}
				aq.setOrigin(mDepartureCity.getCode());
				aq.setDestination(mDestination);
				aq.setDepartureDate(TimeFormater
						.formatTicketDate(mDepartureDate));
				// One-way queries send an empty return date instead of formatting an unset value.
				aq.setReturnDate(type == 2 ? TimeFormater
						.formatTicketDate(mReturnDate) : "");
				aq.setFlightClass(mFlightClass);
				// Counts fall back to 1 adult and 0 children when the chosen id is empty, as it is
				// after tapping a null entry.
				int adults = TextUtils.isEmpty(mAdultNum) ? 1 : Integer
						.valueOf(mAdultNum);
				aq.setAdults(adults);
				int kids = TextUtils.isEmpty(mChildrenNum) ? 0 : Integer
						.valueOf(mChildrenNum);
				aq.setKids(kids);
				intent.putExtra("arg0", aq);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String showDate;
		// A cancelled chooser or a result without data leaves every field unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case Defs.RESULT_CHOICE_DATE:
				showDate = data.getStringExtra("arg0");
				// The date value is stored even when the display text is empty; a missing arg1
				// becomes 0, which validate treats as unset.
				mDepartureDate = data.getLongExtra("arg1", 0);
				if (!TextUtils.isEmpty(showDate)) {
					txtDepartureDate.setText(showDate);
					txtDepartureDate.setTextColor(getResources().getColor(
							R.color.font_color));
				}
				break;
			case Defs.RESULT_CHOICE_RETURN_DATE:
				showDate = data.getStringExtra("arg0");
				mReturnDate = data.getLongExtra("arg1", 0);
				if (!TextUtils.isEmpty(showDate)) {
					txtReturnDate.setText(showDate);
					txtReturnDate.setTextColor(getResources().getColor(
							R.color.font_color));
				}
				break;
			case Defs.RESULT_CHOICE_CITY:
				// Both extras are read as Zone; if arg1 is missing, mDepartureCity becomes null
				// and the city label keeps its old text.
				mArea = (Zone) data.getSerializableExtra("arg0") == null ? null
						: (Zone) data.getSerializableExtra("arg0");
				mDepartureCity = (Zone) data.getSerializableExtra("arg1") == null ? null
						: (Zone) data.getSerializableExtra("arg1");
				if (mDepartureCity != null) {
					txtDepartureCity.setText(mDepartureCity.getName());
				}
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Destination and cabin taps go through the LevelAdapter callbacks in initData, so only
		// the two count grids are handled here.
		switch (parent.getId()) {
		case R.id.gvAdult:
			mAdultNum = listAdult.get(position) == null ? ""
					: listAdult.get(position).getC_id();
			// Marks the entry whose id equals the picked one and clears the flag on the others, so
			// the adapter redraws a single chosen count.
			for (int i = 0; i < listAdult.size(); i++) {
				if (listAdult.get(i) != null
						&& listAdult.get(i).getC_id().equals(mAdultNum)) {
					listAdult.get(i).setChoice(true);
				} else {
					listAdult.get(i).setChoice(false);
				}
			}
			adapterAdult.notifyDataSetChanged();
			break;
		case R.id.gvChildren:
			mChildrenNum = listChildren.get(position) == null ? ""
					: listChildren.get(position).getC_id();
			for (int i = 0; i < listChildren.size(); i++) {
				if (listChildren.get(i) != null
						&& listChildren.get(i).getC_id().equals(mChildrenNum)) {
					listChildren.get(i).setChoice(true);
				} else {
					listChildren.get(i).setChoice(false);
				}
			}
			adapterChildren.notifyDataSetChanged();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Only the ad-timeout message is handled; it reveals the form whether or not an image was
		// shown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIAction.TASK_GONE_AD_IMAGE:
				layContent.setVisibility(View.VISIBLE);
				imgFullscreen.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean validate() {
		boolean flag = false;
		// Checks run in form order and stop at the first failure, so only one prompt is toasted:
		// departure city, destination, departure date, then return date for round trips only.
		if (mDepartureCity == null) {
			ToastUtil.showToast("请选择出发城市");
		} else if (mDestination == null) {
			ToastUtil.showToast("请选择到达城市");
		} else if (mDepartureDate <= 0) {
			ToastUtil.showToast("请选择出发日期");
		} else if (type == 2 && mReturnDate <= 0) {
			ToastUtil.showToast("请选择返程日期");
		} else {
			flag = true;
		}
		return flag;
	}

	private void initData() {
		int gridViewWidth;
		LinearLayout.LayoutParams params;

		listDestination = new ArrayList<Category>();
		listDestination.add(new Category("香港", "香港", "HKG"));
		listDestination.add(new Category("澳门", "澳门", "MFM"));
		listDestination.get(0).setChoice(true);
		// Each grid is sized from the base dimension times its entry count, sometimes times a
		// factor, with one column per entry; with a base of 50 px the destination grid is 2*50*2 =
		// 200 px, the count grids 3*50 = 150 px and the cabin grid (int)(4*50*2.7) = 540 px.
		gridViewWidth = (int) getResources().getDimension(
				R.dimen.gridview_width_height);
        params = new LinearLayout.LayoutParams(listDestination.size() * gridViewWidth * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gvDestination.setLayoutParams(params);
        gvDestination.setNumColumns(listDestination.size());
		adapterDestination = new LevelAdapter(getApplicationContext(),
				listDestination, new LevelAdapter.OnLevelClickListener() {
					@Override
					public void onLevelClick(int position) {
						// Selection is tracked by airport code: tapping the second entry sets
						// mDestination to MFM and moves the chosen flag to it.
						mDestination = listDestination.get(position) == null ? "" : listDestination.get(position).getC_code();
						for(int i = 0;i<listDestination.size();i++){
							if(listDestination.get(i) != null && listDestination.get(i).getC_code().equals(mDestination)){
								listDestination.get(i).setChoice(true);
							}else{
								listDestination.get(i).setChoice(false);
							}
						}
						adapterDestination.notifyDataSetChanged();
					}
				});
		gvDestination.setAdapter(adapterDestination);
		// State starts from the pre-chosen first entries, so an untouched form sends HKG, 1 adult
		// and 0 children.
		mDestination = listDestination.get(0).getC_code();

		listAdult = new ArrayList<Category>();
		listAdult.add(new Category("1", "1"));
		listAdult.add(new Category("2", "2"));
		listAdult.add(new Category("3", "3"));
		listAdult.get(0).setChoice(true);
		gridViewWidth = (int) getResources().getDimension(
				R.dimen.gridview_width_height);
        params = new LinearLayout.LayoutParams(listAdult.size() * gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvAdult.setLayoutParams(params);
        gvAdult.setNumColumns(listAdult.size());
		adapterAdult = new NumAdapter(getApplicationContext(), listAdult, gvAdult);
		gvAdult.setAdapter(adapterAdult);
		mAdultNum = listAdult.get(0).getC_id();

		listChildren = new ArrayList<Category>();
		listChildren.add(new Category("0", "0"));
		listChildren.add(new Category("1", "1"));
		listChildren.add(new Category("2", "2"));
		listChildren.get(0).setChoice(true);
        // gridViewWidth still holds the base dimension read for the adult grid.
        params = new LinearLayout.LayoutParams(listChildren.size() * gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvChildren.setLayoutParams(params);
        gvChildren.setNumColumns(listChildren.size());
		adapterChildren = new NumAdapter(getApplicationContext(),
				listChildren, gvChildren);
		gvChildren.setAdapter(adapterChildren);
		mChildrenNum = listChildren.get(0).getC_id();

		listRangeType = new ArrayList<Category>();
		listRangeType.add(new Category("1", "经济舱"));
		listRangeType.add(new Category("2", "豪华经济舱"));
		listRangeType.add(new Category("3", "商务舱"));
		listRangeType.add(new Category("4", "头等舱"));
		listRangeType.get(0).setChoice(true);
		gridViewWidth = (int) getResources().getDimension(
				R.dimen.gridview_width_height);
        params = new LinearLayout.LayoutParams((int)(listRangeType.size()* gridViewWidth*2.7), LinearLayout.LayoutParams.WRAP_CONTENT);
        gvRangeOfType.setLayoutParams(params);
        gvRangeOfType.setNumColumns(listRangeType.size());
		adapterRoomType = new LevelAdapter(getApplicationContext(),
				listRangeType, new LevelAdapter.OnLevelClickListener() {
					@SuppressLint("HandlerLeak")
					@Override
					public void onLevelClick(int position) {
						// Cabin selection is matched by name, and mFlightClass becomes position +
						// 1, so taps on the four entries give 1 to 4.
						String name = listRangeType.get(position) == null ? "" : listRangeType.get(position).getC_name();
						mFlightClass = listRangeType.get(position) == null ? 1 : position+1;
						for(int i = 0;i<listRangeType.size();i++){
							if(listRangeType.get(i) != null && listRangeType.get(i).getC_name().equals(name)){
								listRangeType.get(i).setChoice(true);
							}else{
								listRangeType.get(i).setChoice(false);
							}
						}
						adapterRoomType.notifyDataSetChanged();
					}
				});
		gvRangeOfType.setAdapter(adapterRoomType);
		// The starting class is parsed from the id of the first entry, the same entry marked
		// chosen above.
		mFlightClass = Integer.parseInt(listRangeType.get(0).getC_id());
	}
}
