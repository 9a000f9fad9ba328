/*
 * Shows a full-width drop-down list of SpinnerItem choices in a focusable popup. Tapping a row
 * marks only that item as chosen, refreshes the adapter, hands the item to the listener and closes
 * the popup. The choice flags are set on the item objects of the list the caller passed in.
 */
package com.dortario.hktravel.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.FiltrateAdapter;
import com.dortario.hktravel.bean.SpinnerItem;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TypePopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private View mView;
	private FiltrateAdapter mAdapter;
	private List<SpinnerItem> mList;
	private Activity mContext;
	private ClickFiltrateListener mFiltrateListener;

	public TypePopupWindow(Activity context,
			ClickFiltrateListener filtrateListener, List<SpinnerItem> list) {
		super(context);
		this.mContext = context;
		this.mFiltrateListener = filtrateListener;
		this.mList = list;
		// init reads mList, so the list must be assigned before this call.
		init(context);
	}

	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_filtrate_menu_layout, null);
		ListView lvList = (ListView) mView.findViewById(R.id.lvList);
		mAdapter = new FiltrateAdapter(context, mList);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Translucent black dim: alpha 0xB0 is 176 of 255, about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flags are updated before the callback, so the listener already sees the tapped item
		// marked chosen.
		resetData(position);
		SpinnerItem item = mList.get(position);
		if (item != null && mFiltrateListener != null) {
			mFiltrateListener.filtrate(item);
		}
		dismiss();
	}

	private void resetData(int position) {
		// On a null or empty list, nothing is flagged and the adapter is not refreshed.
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
		void filtrate(SpinnerItem spinnerItem);
	}

}
