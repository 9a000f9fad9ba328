/*
 * Shows a journey one day per row. Each row has a date label and a nested ScrollViewListView, and
 * that nested list gets its own JourneyDailyAdapter for the day's entries. The delete listener
 * passed in goes unchanged to every nested adapter, so delete requests from any day reach the same
 * receiver.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.JourneyDaily;
import com.dortario.hktravel.widget.ScrollViewListView;

import java.util.List;

public class JourneyAdapter extends ArrayAdapter<JourneyDaily> {

	private List<JourneyDaily> mList;
	private Context mContext;
	private JourneyDailyAdapter.OnClickDeleteJourneyListener mClickDeleteJourneyListener;

	public JourneyAdapter(Context context, List<JourneyDaily> list, View rootView,
						  JourneyDailyAdapter.OnClickDeleteJourneyListener clickDeleteJourneyListener) {
		super(context, 0, list);
		mList = list;
		mContext = context;
		mClickDeleteJourneyListener = clickDeleteJourneyListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public JourneyDaily getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder constructor tags a new row with itself, which is how a recycled row is
		// recognised here.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_journey_item, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);
		return convertView;
	}

	class ViewHolder extends BaseViewHolder {
		private TextView txtDate;
		private ScrollViewListView lvList;

		public ViewHolder(View v) {
			txtDate = (TextView) v.findViewById(R.id.txtDate);
			lvList = (ScrollViewListView) v.findViewById(R.id.lvSVList);
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			JourneyDaily obj = getItem(position);
			if (obj != null) {

				String date = obj.getJ_date();
				if (!TextUtils.isEmpty(date)) {
					// Expects a two-digit month at characters 5–6 and a two-digit day at
					// characters 8–9. Integer.valueOf drops leading zeros, so "03" and "07" become
					// 3 and 7 before the month and day markers are added. A non-empty string
					// shorter than ten characters makes substring throw.
					date = Integer.valueOf(date.substring(5, 7)) + "月" + Integer.valueOf(date.substring(8, 10)) + "日";
				}
				txtDate.setText(date);

				// A fresh nested adapter is built on every bind, so a recycled row shows the
				// current day's entries, not the ones it held before.
				JourneyDailyAdapter adapter = new JourneyDailyAdapter(mContext, obj.getJ_list(), lvList, mClickDeleteJourneyListener);
				lvList.setAdapter(adapter);
			}
		}
	}

}
