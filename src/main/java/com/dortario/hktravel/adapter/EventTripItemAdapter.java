/*
 * Lists the JourneyOfEvent entries of one day inside a nested list. Each row shows an icon chosen
 * by journey type, a title, an optional subtitle and an optional picture. Each row's ViewHolder
 * remembers the entry it last bound. Clicking the picture opens a details screen chosen by type,
 * and the add button passes the entry to the OnClickAddTripListener supplied by EventTripAdapter.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.JourneyOfEvent;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class EventTripItemAdapter extends ArrayAdapter<JourneyOfEvent> {
	private List<JourneyOfEvent> mList;
	private Context mContext;
	private View container;
	private EventTripAdapter.OnClickAddTripListener mAddTripListener;
	private PictureLoader mPicLoader;

	public EventTripItemAdapter(Context context, List<JourneyOfEvent> list,
			View parentView,EventTripAdapter.OnClickAddTripListener addTripListener) {
		super(context, 0, list);
		this.mList = list;
		this.mContext = context;
		this.container = parentView;
		this.mAddTripListener = addTripListener;
		mPicLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mList.size();
	}

	@Override
	public JourneyOfEvent getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only when it carries a holder in its tag; otherwise a new row
		// is inflated and its holder tags it.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_event_detail_trip_item, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);
		return convertView;
	}

	class ViewHolder extends BaseViewHolder implements View.OnClickListener {
		private ImageView imgType;
		private TextView txtTitle;
		private TextView txtDesc;
		private Button btnAddTrip;
		private LinearLayout layTitle;
		private ImageView imgTrip;
		private JourneyOfEvent obj;

		public ViewHolder(View v) {
			super();
			imgType = (ImageView) v.findViewById(R.id.imgType);
			btnAddTrip = (Button) v.findViewById(R.id.btnAddTrip);
			layTitle = (LinearLayout) v.findViewById(R.id.layTitle);
			txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			imgTrip = (ImageView) v.findViewById(R.id.imgTrip);
			btnAddTrip.setOnClickListener(this);
			imgTrip.setOnClickListener(this);

			// Storing the holder as the tag is what lets getView reuse it for a recycled row.
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			obj = getItem(position);
			if (obj != null) {
				// The entry's type is compared with JourneyTypeEnum ids one at a time, and each of
				// the six listed types has its own icon; for example, an EATING entry gets
				// ico_trip_chi.
				if (obj.getType() == JourneyTypeEnum.PLAYING.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_wan);
				} else if (obj.getType() == JourneyTypeEnum.EATING.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_chi);
				} else if (obj.getType() == JourneyTypeEnum.EVENT.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_houdong);
				} else if (obj.getType() == JourneyTypeEnum.SHOPPING.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_gou);
				} else if (obj.getType() == JourneyTypeEnum.LODGING.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_zhu);
				} else if (obj.getType() == JourneyTypeEnum.TICKET.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_jipiao);
				}

				txtTitle.setText(obj.getTitle());
				// An empty or null subtitle hides the text view. Otherwise the view is made
				// visible again, because a recycled row may have hidden it.
				if (TextUtils.isEmpty(obj.getSub_title())) {
					txtDesc.setVisibility(View.GONE);
				} else {
					txtDesc.setVisibility(View.VISIBLE);
					txtDesc.setText(obj.getSub_title());
				}

				String imageUrl = obj.getPic();
				// The picture is loaded only when ImageFileHelper.checkUrl accepts the URL;
				// otherwise the image view is hidden. The next accepted URL on the same row makes
				// it visible again.
				if (ImageFileHelper.checkUrl(imageUrl)) {
					imgTrip.setVisibility(View.VISIBLE);
					mPicLoader.displayImage(imageUrl, imgTrip);
				} else {
					imgTrip.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view; obj is the entry bound to this row most
			// recently.
			switch (v.getId()) {
			
			case R.id.layTitle:
			case R.id.imgTrip:{
				Intent intent = null;
                // Only PLAYING, EATING and EVENT entries map to a details screen. SHOPPING,
                // LODGING and TICKET leave intent null, so the click starts nothing.
                if (obj.getType() == JourneyTypeEnum.PLAYING.getId()) {
					intent = new Intent(mContext,
							SpotDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.EATING.getId()) {
					intent = new Intent(mContext,
							FoodDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.EVENT.getId()) {
					intent = new Intent(mContext,
							FestivalEventDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.SHOPPING.getId() || obj.getType() == JourneyTypeEnum.LODGING.getId()) {
					// no details page for these types
				} else if (obj.getType() == JourneyTypeEnum.TICKET.getId()) {
					
				}
				if (intent != null) {
					// NEW_TASK lets mContext start the activity even when it is not an Activity.
					// EXCLUDE_FROM_RECENTS keeps the details screen out of the recent-apps list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// The "id" extra holds the entry's getRelate_id() value.
					intent.putExtra("id", obj.getRelate_id());
					mContext.startActivity(intent);
				}
				break;}
			
			case R.id.btnAddTrip:
				if(mAddTripListener != null){
					// The whole entry goes to the shared listener, the same object that receives
					// the day-level addTrip callback from EventTripAdapter.
					mAddTripListener.addOneDayTrip(obj);
				}
				break;
				default:
					break;
			}
		}
	}
}
