/*
 * Lets the user pick a city grouped by area and returns both picks to the caller. On start it
 * reads any earlier area and city from the "arg0" and "arg1" extras and marks that city before
 * building the list. The area list comes from MyApplication.getCities() and is shown through
 * AreaAdapter. A pick arrives through mCitySelectListener, which sends both zones back with
 * RESULT_OK and finishes. The back button finishes without setting a result.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AreaAdapter;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.widget.AreaPopupWindow;

import java.util.List;

public class ChoiceCityActivity extends Activity implements OnClickListener {
	/**
	 * Both start as the incoming selection and are replaced by the new selection once a city is
	 * picked.
	 */
	private Zone mCity,mArea;
	private ListView lvList;
	private AreaAdapter mAdapter;
	/**
	 * This listener is handed to AreaAdapter in show(). It writes the result under the same
	 * "arg0"/"arg1" keys that onCreate reads, so a caller can pass a returned result straight back
	 * in.
	 */
	AreaPopupWindow.CitySelectListener mCitySelectListener = new  AreaPopupWindow.CitySelectListener(){

		@Override
		public void selectCity(Zone area,Zone city) {
			mArea = area;
			mCity = city;
			Intent intent = new Intent();
			intent.putExtra("arg0", mArea);
			intent.putExtra("arg1", mCity);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		
		// A missing extra leaves the field null, and a null area or city skips the marking step in
		// show().
		mArea = (getIntent().getSerializableExtra("arg0")==null?null:(Zone)getIntent().getSerializableExtra("arg0"));
		mCity = (getIntent().getSerializableExtra("arg1")==null?null:(Zone)getIntent().getSerializableExtra("arg1"));
		
		// initView must run before show(), because show() sets the adapter on lvList.
		initView();
		show();
	}
	private void initView(){
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		lvList=(ListView)findViewById(R.id.lvList);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * If getCities() returns null or an empty list, no adapter is set and the list stays blank.
	 * The choice flags are set on the Zone objects that getCities() returns.
	 */
	public void show() {
		List<Zone>  list=MyApplication.getCities();
		
		if (list != null && list.size() > 0) {
			if(mArea!=null&&mCity!=null){
				// mark the previously chosen city inside the chosen area
				for (int i = 0; i < list.size(); i++) {
					Zone area = list.get(i);
					// Areas are matched by zone id, and an area with an empty id never matches.
					if(area != null && area !=null && ! TextUtils.isEmpty(area.getZone_id()) && area.getZone_id().equals(mArea.getZone_id())){
						List<Zone> listCity = area.getZone_list();
						if (listCity != null && listCity.size() > 0) {
							for (int j = 0; j < listCity.size(); j++) {
								Zone city=	listCity.get(j);
								// In the matching area only the city whose id equals mCity's is
								// flagged true and every other city is set false, so an older mark
								// in that area is cleared. Cities in other areas keep their flags.
								if(city != null && city.getZone_id().equals( mCity.getZone_id())){
									list.get(i).getZone_list().get(j).setChoice(true);
								}else{
									list.get(i).getZone_list().get(j).setChoice(false);
								}
								
							}
						}
					}
				}
			}
			// The adapter gets the listener so it can report a pick back to this activity.
			mAdapter=new AreaAdapter(getApplicationContext(), list, mCitySelectListener);
			lvList.setAdapter(mAdapter);
		}

	}
}
