/*
 * A near-full-screen popup that lists areas, each with its cities, and reports the city the user
 * picks. The constructor inflates the layout and sizes the window. show() opens it, marks the
 * previously chosen city inside the passed list, and binds that list to a new AreaAdapter. The
 * adapter reports a pick to mCitySelectListener, which stores the area and city, forwards them to
 * the caller's listener and closes the window, so the next show() can highlight that choice.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AreaAdapter;
import com.dortario.hktravel.bean.Zone;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class AreaBottomPopupWindow extends PopupWindow {

	private Activity mContext;
	private Zone mArea;
	private Zone mCity;
	private AreaPopupWindow.CitySelectListener mChoiceCityListener;
	private AreaAdapter mAdapter;

	private View mView;

	private ListView lvList;

	public AreaBottomPopupWindow(Activity context,
			AreaPopupWindow.CitySelectListener choiceCityListener) {
		super(context);
		mContext = context;
		mChoiceCityListener = choiceCityListener;
		init(context);
	}

	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_area_botom_menu_layout, null);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		// Height is the screen height minus 25dp, e.g. a 1920px screen at density 3 gives 1920 -
		// 75 = 1845px.
		setHeight(context.getResources().getDisplayMetrics().heightPixels
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						25, context.getResources().getDisplayMetrics()));
		// Translucent black backdrop with alpha 0xb0 behind the menu content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		lvList = (ListView) mView.findViewById(R.id.lvList);
		Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the window; the caller's listener is not told.
				dismiss();
			}
		});
	}

	public void show(View v, List<Zone> list) {
		// With Gravity.TOP the window sits 50dp below the top of the window that holds v; v
		// supplies only the window token, not a position.
		showAtLocation(
				v,
				Gravity.TOP,
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, mContext.getResources().getDisplayMetrics()));
		// A null or empty list still opens the window but keeps whatever adapter the ListView
		// already had.
		if (list != null && list.size() > 0) {
			// Highlighting happens only after a city has been picked at least once through
			// mCitySelectListener.
			if (mArea != null && mCity != null) {
				// Areas are matched by zone id, not by object identity, so a freshly loaded list
				// still shows the earlier choice.
				for (int i = 0; i < list.size(); i++) {
					Zone area = list.get(i);
					if (area != null && area != null
							&& !TextUtils.isEmpty(area.getZone_id())
							&& area.getZone_id().equals(mArea.getZone_id())) {
						List<Zone> listCity = area.getZone_list();
						if (list != null && list.size() > 0) {
							for (int j = 0; j < listCity.size(); j++) {
								Zone city = listCity.get(j);
								if (city != null
										&& city.getZone_id().equals(
												mCity.getZone_id())) {
									// In the matching area, the stored city gets true and every
									// other city gets false; flags in other areas are left as they
									// were.
									list.get(i).getZone_list().get(j)
											.setChoice(true);
								} else {
									list.get(i).getZone_list().get(j)
											.setChoice(false);
								}
							}
						}
					}

				}
			}

			// A new adapter is built on every show, wired to the internal listener rather than
			// directly to the caller's.
			mAdapter = new AreaAdapter(mContext, list, mCitySelectListener);
			lvList.setAdapter(mAdapter);
		}
	}

	/**
	 * The choice is stored before the caller is notified, so it is known to the next show() even
	 * if the caller reopens the window.
	 */
	AreaPopupWindow.CitySelectListener mCitySelectListener = new AreaPopupWindow.CitySelectListener() {

		@Override
		public void selectCity(Zone area, Zone city) {
			mArea = area;
			mCity = city;
			if (mChoiceCityListener != null) {
				mChoiceCityListener.selectCity(area, city);
			}
			dismiss();
		}
	};

}
