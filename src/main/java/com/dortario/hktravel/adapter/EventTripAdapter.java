/*
 * Shows a list of JourneyOfEventDaily entries, one row per day. Each row holds the day's name and
 * a nested ScrollViewListView whose EventTripItemAdapter lists that day's JourneyOfEvent entries.
 * The single OnClickAddTripListener passed in is shared with every nested adapter. A day row's add
 * image reports the whole day through addTrip, while the nested rows report single entries through
 * addOneDayTrip.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.JourneyOfEvent;
import com.dortario.hktravel.bean.JourneyOfEventDaily;
import com.dortario.hktravel.widget.ScrollViewListView;

import java.util.List;

public class EventTripAdapter extends ArrayAdapter<JourneyOfEventDaily> {
	private List<JourneyOfEventDaily> mList;
	private Context mContext;
	private OnClickAddTripListener mClickAddTripListener;

	public EventTripAdapter(Context context, List<JourneyOfEventDaily> list,
			View parentView,OnClickAddTripListener clickAddTripListener) {
		super(context, 0, list);
		this.mList = list;
		this.mContext = context;
		this.mClickAddTripListener = clickAddTripListener;
		
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mList.size();
	}

	@Override
	public JourneyOfEventDaily getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only when it carries a holder in its tag; the ViewHolder
		// constructor sets that tag itself.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_event_trip_item, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);
		return convertView;
	}

	public interface OnClickAddTripListener{
		public void addOneDayTrip(JourneyOfEvent obj);
		public void addTrip(JourneyOfEventDaily obj);
	}
	
	/**
	 * Binds one day row and serves as the click handler for its add image.
	 */
	class ViewHolder extends BaseViewHolder implements
			View.OnClickListener {
		private JourneyOfEventDaily obj;
		private TextView txtDate;
		private ImageView imgAdd;
		private ScrollViewListView lvList;

		public ViewHolder(View v) {
			super();
			txtDate = (TextView) v.findViewById(R.id.txtDate);
			imgAdd = (ImageView) v.findViewById(R.id.imgAdd);
			imgAdd.setOnClickListener(this);
			lvList = (ScrollViewListView) v.findViewById(R.id.lvSVList);
			v.setTag(this);

		}

		@Override
		public void onClick(View v) {
			if(mClickAddTripListener != null){
				mClickAddTripListener.addTrip(obj);
			}
		}

		@Override
		public void showData(int position) {
			// obj is overwritten on each bind, so a recycled row's click gives the listener the
			// day it shows now.
			obj = getItem(position);
			if (obj != null) {
				txtDate.setText(obj.getName());

				// A new nested adapter is built on every bind, so the inner list always shows this
				// day's getJ_list() and not the list of a day the row showed before.
				EventTripItemAdapter adapter = new EventTripItemAdapter(
						mContext, obj.getJ_list(), lvList,mClickAddTripListener);
				lvList.setAdapter(adapter);
			}

		}
	}
}
