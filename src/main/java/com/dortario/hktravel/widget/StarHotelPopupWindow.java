/*
 * A full-screen grid for choosing one category level, confirmed with a button. The first entry is
 * preselected at construction; taps in the LevelAdapter grid move the single choice flag and
 * remember the tapped category, and the confirm button passes the remembered category to the
 * caller's listener and dismisses. The caller's list is kept by reference and its choice flags are
 * changed in place.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.LevelAdapter;
import com.dortario.hktravel.bean.Category;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StarHotelPopupWindow extends PopupWindow {

	private Activity mContext;
	private OnChoiceLevelListener mChoiceLevelListener;
	private LevelAdapter mAdapter;
	private Category mCurCategory;

	private View mView;

	private List<Category> mList;

	public StarHotelPopupWindow(Activity context,
			OnChoiceLevelListener choiceLevelListener, List<Category> list) {
		super(context);
		mContext = context;
		mChoiceLevelListener = choiceLevelListener;
		mList = list;
		// The list must hold at least one entry; other entries' flags are not cleared here.
		mList.get(0).setChoice(true);
		// Confirming without any tap reports this first entry.
		mCurCategory = mList.get(0);
		init(context);
	}

	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_star_hotel_layout, null);
		GridView vgGrid = (GridView) mView.findViewById(R.id.vgGrid);
		mAdapter = new LevelAdapter(context, mList, new LevelAdapter.OnLevelClickListener() {

			@Override
			public void onLevelClick(int position) {
				resetData(position);
				mCurCategory = mList.get(position);
			}
		});
		vgGrid.setAdapter(mAdapter);
		Button btnConfirm = (Button) mView.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChoiceLevelListener != null) {
					mChoiceLevelListener.choiceLevel(mCurCategory);
				}
				// The confirm button is the only dismiss path wired here.
				dismiss();
			}
		});
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	private void resetData(int position) {
		// Keeps one choice: tapping position 2 in a four-item list leaves the flags false, false,
		// true, false.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (i == position) {
					mList.get(i).setChoice(true);
				} else {
					mList.get(i).setChoice(false);
				}
			}
			// Redraws the grid so the new flags show at once.
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface OnChoiceLevelListener {
		void choiceLevel(Category category);
	}

}
