/*
 * Shows Category entries as selectable text chips. A chosen entry gets the orange background and
 * white text; any other gets the gray background and the light text colour. A tap only reports the
 * chip's position to the OnLevelClickListener. Changing isChoice and refreshing the list is left
 * to the listener.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Category;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<Category> {

	private Context mContext;
	private List<Category> mList;
	OnLevelClickListener mOnLevelClickListener;
	
	public interface OnLevelClickListener {
		public void onLevelClick(int position);
	}

	public LevelAdapter(Context context, List<Category> list, OnLevelClickListener l) {
		super(context, 0, list);
		this.mContext = context;
		this.mList = list;
		mOnLevelClickListener = l;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Category getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_level_item, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);
		return convertView;
	}
	
	class ViewHolder extends BaseViewHolder {
		
		private TextView txtArea;
		
        public ViewHolder(View v) {
        	txtArea = (TextView) v.findViewById(R.id.txtArea);
			v.setTag(this);
        }
        
        public void showData(final int position) {
        	Category area = getItem(position);
        	if (area != null) {
				// Both branches set the background and the text colour, so a recycled chip never
				// keeps the look of the category it showed before.
				if (area.isChoice()) {
					txtArea.setBackgroundResource(R.drawable.btn_orange);
					txtArea.setTextColor(Color.WHITE);
				} else {
					txtArea.setBackgroundResource(R.drawable.btn_gray);
					txtArea.setTextColor(mContext.getResources().getColor(R.color.text_light_gray_white_selector));
				}
				txtArea.setText(area.getC_name());
				
				// A new listener is attached on each bind so it captures the current position.
				// Without this, a recycled chip would report the position it was first bound to.
				txtArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, taps are ignored.
						if (mOnLevelClickListener!=null) {
							mOnLevelClickListener.onLevelClick(position);
						}
					}
				});
        	}
        }
	}
}
