/*
 * Adapts a list of SpinnerItem filter options to filtrate_item rows: getView reuses a recycled row
 * or inflates one, colours its txtName label by the item's choice flag and shows the item's value,
 * not its key. The adapter keeps no selection state, so the caller must set choice on the items
 * and refresh the adapter for a new highlight to appear.
 */
package com.dortario.hktravel.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.SpinnerItem;

import java.util.List;

/**
 * List rows with an item's value; the chosen one is orange with white text, as in LevelAdapter.
 * Taps are left to the list's item click listener.
 */
public class FiltrateAdapter extends ArrayAdapter<SpinnerItem> {

	private Activity mContext;

	public FiltrateAdapter(Activity context, List<SpinnerItem> list) {
		super(context, 0, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filtrate_item, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		SpinnerItem item = getItem(position);
		// Both branches set background and text colour, since a recycled row keeps the look of
		// whatever item it last showed.
		if (item.isChoice()) {
			txtName.setBackgroundResource(R.drawable.btn_orange);
			txtName.setTextColor(Color.WHITE);
		} else {
			txtName.setBackgroundResource(R.drawable.btn_gray);
			txtName.setTextColor(mContext.getResources().getColor(R.color.text_light_gray_white_selector));
		}
		txtName.setText(item.getValue());
		return convertView;
	}
}
