/*
 * A drop-down picker for an area and one of its cities, which also declares the CitySelectListener
 * callback that the bottom picker uses too. show() drops the window below an anchor view, marks
 * the last chosen city in the passed list by zone id, and binds the list to a new AreaAdapter. A
 * pick from the adapter goes through mCitySelectListener, which stores the area and city, notifies
 * the caller and dismisses.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.AreaAdapter;
import com.dortario.hktravel.bean.Zone;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class AreaPopupWindow extends PopupWindow {

	private Activity mContext;
	private Zone mArea;
	private Zone mCity;
	private CitySelectListener mChoiceCityListener;
	private AreaAdapter mAdapter;

	private View mView;

	private ListView lvList;
	private ImageView imgLogo;

	public AreaPopupWindow(Activity context,
			CitySelectListener choiceCityListener) {
		super(context);
		mContext = context;
		mChoiceCityListener = choiceCityListener;
		init(context);
	}

	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_area_menu_layout, null);
		lvList = (ListView) mView.findViewById(R.id.lvList);
		imgLogo = (ImageView) mView.findViewById(R.id.imgLogo);
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		// Wrapping content lets the list take only the height it needs below the anchor.
		setHeight(LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable closes on the back key or on a touch
		// outside it.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	public void show(View v, List<Zone> list) {
		// The default y of -15 pulls the popup 15px up over the anchor's bottom edge.
		show(v, list, -15);
	}

	public void show(View v, List<Zone> list, int y) {
		// The window is shown first and its list filled afterwards.
		showAsDropDown(v, 0, y);
		if (list != null && list.size() > 0) {
			// Nothing is marked until a first selection has set both mArea and mCity.
			if (mArea != null && mCity != null) {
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
									// Only the stored city inside the matching area becomes true;
									// its siblings are cleared.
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

			// Each show builds a fresh adapter over the caller's list.
			mAdapter = new AreaAdapter(mContext, list, mCitySelectListener);
			lvList.setAdapter(mAdapter);
		}
	}

	/**
	 * Stores the choice so the next show() marks it, then notifies the caller and closes the
	 * window.
	 */
	CitySelectListener mCitySelectListener = new CitySelectListener() {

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

	/**
	 * Receives the parent area together with the chosen city.
	 */
	public interface CitySelectListener {
		void selectCity(Zone area, Zone city);
	}
}
