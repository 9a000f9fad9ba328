/*
 * A drop-down grid of categories that acts as a one-tap filter. Tapping an item marks it as the
 * only chosen category, redraws the grid, sends the category to the caller's listener and closes
 * the window. The choice flags are set on the list passed in, which the window keeps by reference.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.CategoryAdapter;
import com.dortario.hktravel.bean.Category;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TripPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Activity mContext;
	private ClickFiltrateListener mFiltrateListener;
	private CategoryAdapter mAdapter;

	private View mView;

	private List<Category> mList;

	public TripPopupWindow(Activity context,
			ClickFiltrateListener filtrateListener, List<Category> list) {
		super(context);
		mContext = context;
		mFiltrateListener = filtrateListener;
		mList = list;
		init(context);
	}

	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_trip_menu_layout, null);
		ScrollViewGridView vgGrid = (ScrollViewGridView) mView
				.findViewById(R.id.vgGrid);
		mAdapter = new CategoryAdapter(context, mList);
		vgGrid.setAdapter(mAdapter);
		vgGrid.setOnItemClickListener(this);

		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		// Wrapping content lets the grid take only the height its rows need.
		setHeight(LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable closes on the back key or on a touch
		// outside it.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The flags are updated before the listener runs, so the listener already sees the new
		// choice.
		resetData(position);
		Category item = mList.get(position);
		if (item != null && mFiltrateListener != null) {
			mFiltrateListener.filtrate(item);
		}
		// Closes after every tap, even if the listener was not called.
		dismiss();
	}

	private void resetData(int position) {
		// Keeps one choice: tapping position 1 in a three-item list leaves the flags false, true,
		// false.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (i == position) {
					mList.get(i).setChoice(true);
				} else {
					mList.get(i).setChoice(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface ClickFiltrateListener {
		void filtrate(Category category);
	}

}
