/*
 * Adapts a list of Category beans to grid cells: getView reuses a recycled cell or inflates
 * category_item, then colours its txtName label by the item's choice flag and sets the category
 * name. The adapter keeps no selection state of its own, so the caller must set choice on the
 * items and refresh the adapter before a new highlight can show.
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
import com.dortario.hktravel.bean.Category;

import java.util.List;

/**
 * Grid cells with a category name; the chosen one is orange with white text, as in LevelAdapter.
 * Taps are left to the grid's item click listener.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	private Activity mContext;

	public CategoryAdapter(Activity context, List<Category> list) {
		super(context, 0, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_item, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		Category item = getItem(position);
		// Both branches set background and text colour, because a recycled cell still carries the
		// look of the item it showed before.
		if (item.isChoice()) {
			txtName.setBackgroundResource(R.drawable.btn_orange);
			txtName.setTextColor(Color.WHITE);
		} else {
			txtName.setBackgroundResource(R.drawable.btn_gray);
			txtName.setTextColor(mContext.getResources().getColor(R.color.text_light_gray_white_selector));
		}
		txtName.setText(item.getC_name());
		return convertView;
	}
}
