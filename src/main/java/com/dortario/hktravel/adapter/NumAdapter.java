/*
 * Shows Category entries as numbered circles in a grid, each a circle image behind a text label. A
 * chosen entry gets the orange circle and white text; any other gets the gray circle and the
 * font_color colour. The adapter only reflects isChoice and adds no click handling of its own.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.widget.NumberRadioButton;

import java.util.List;

public class NumAdapter extends ArrayAdapter<Category> {

	private static final String TAG = "NumberRbgAdapter";
	private Context ctx;
	private List<Category> items;
	private GridView container;
	private NumberRadioButton last;

	public NumAdapter(Context ctx, List<Category> results, GridView container) {
		super(ctx, 0, results);
		this.ctx = ctx;
		this.items = results;
		this.container = container;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Category getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The holder tags the row in its constructor, so a tagged recycled cell is reused and only
		// rebound.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.num_radiobutton, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);

		return convertView;
	}

	class ViewHolder extends BaseViewHolder {

		private ImageView imageView;
		private TextView textView;

		public ViewHolder(View v) {
			imageView = (ImageView) v.findViewById(R.id.imgNum);
			textView = (TextView) v.findViewById(R.id.txt);

			v.setTag(this);
		}

		public void showData(int position) {
			Category area = getItem(position);
			if (area != null) {
				// Both branches set the circle and the text colour, so a recycled cell never keeps
				// the look of the entry it showed before.
				if (area.isChoice()) {
					imageView.setBackgroundResource(R.drawable.bg_orange_circle);
					textView.setTextColor(Color.WHITE);
				} else {
					imageView.setBackgroundResource(R.drawable.bg_gray_circle);
					textView.setTextColor(ctx.getResources().getColor(R.color.font_color));
				}
				// The label is whatever getC_id returns for the category.
				textView.setText(area.getC_id());
			}
		}

	}

}
