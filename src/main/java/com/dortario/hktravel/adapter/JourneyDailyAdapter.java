/*
 * Lists the entries of one journey day; each row shows a type icon, a title, an optional subtitle
 * and an optional picture. Each row's ViewHolder listens for taps on the title area and the
 * picture, which open a details screen chosen by the entry's type and pass its related id. A long
 * press on the row reveals its delete button. Tapping that button hands the entry to the
 * OnClickDeleteJourneyListener; the adapter itself never removes anything from its list.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Journey;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.ShoppingDetailsActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class JourneyDailyAdapter extends ArrayAdapter<Journey> {

	private List<Journey> mList;
	private Context mContext;
	private OnClickDeleteJourneyListener mClickDeleteJourneyListener;

	/**
	 * Holds whichever entry was bound last by any row, so it is shared by all rows. Click handling
	 * reads each holder's own item instead.
	 */
	private Journey obj;
	private View container;

	private float DownX, UpX;

	private PictureLoader mPicLoader;

	public JourneyDailyAdapter(Context context, List<Journey> list, View parentView,
							   OnClickDeleteJourneyListener clickDeleteJourneyListener) {
		super(context, 0, list);
		mList = list;
		mContext = context;
		container = parentView;
		mClickDeleteJourneyListener = clickDeleteJourneyListener;
		mPicLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Journey getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_journey_daily_item, null);
			holder = new ViewHolder(convertView);
		}
		holder.showData(position);
		return convertView;
	}

	/**
	 * One holder exists per inflated row. It registers its listeners once, and showData then
	 * changes which entry those listeners act on.
	 */
	class ViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

		private ImageView imgType;
		private TextView btnDelete;
		private LinearLayout layTitle;
		private TextView txtTitle, txtDesc;
		private ImageView imgTrip;
		// the journey shown in this row
		private Journey item;

		public ViewHolder(View v) {
			imgType = (ImageView) v.findViewById(R.id.imgType);
			btnDelete = (TextView) v.findViewById(R.id.btnDelete);
			layTitle = (LinearLayout) v.findViewById(R.id.layTitle);
			txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			imgTrip = (ImageView) v.findViewById(R.id.imgTrip);

			// The delete button starts hidden, and each bind hides it again; only a long press on the
			// row shows it.
			btnDelete.setVisibility(View.GONE);
			btnDelete.setOnClickListener(this);
			layTitle.setOnClickListener(this);
			imgTrip.setOnClickListener(this);
			v.setOnLongClickListener(this);
			
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			obj = getItem(position);
			// The listeners were attached once in the constructor, so item must be refreshed on
			// every bind. Without this, a recycled row would open or delete the entry it showed
			// before.
			item = obj;
			btnDelete.setVisibility(View.GONE);
			if (obj != null) {

				// 展示分类图标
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
				} else if (obj.getType() == JourneyTypeEnum.HOTEL.getId()) {
					imgType.setImageResource(R.drawable.ico_trip_gou);
				}

				// 标题
				txtTitle.setText(obj.getTitle());

				// 描述
				if (TextUtils.isEmpty(obj.getSub_title())) {
					txtDesc.setVisibility(View.GONE);
				} else {
					txtDesc.setVisibility(View.VISIBLE);
					txtDesc.setText(obj.getSub_title());
				}

				// When ImageFileHelper.checkUrl rejects the URL, the picture view is hidden, so
				// the row does not keep an image from an earlier entry.
				String imageUrl = obj.getPic();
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
			// Reads this row's own item, not the adapter-wide obj, which may belong to another
			// row.
			Journey obj = item;
			switch (v.getId()) {
			case R.id.layTitle:
			case R.id.imgTrip: {

				// mIntent stays null for lodging and ticket entries and for any unmatched type id,
				// and then the tap does nothing.
				Intent mIntent = null;
	
				if (obj.getType() == JourneyTypeEnum.PLAYING.getId()) {
					mIntent = new Intent(mContext, SpotDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.EATING.getId()) {
					mIntent = new Intent(mContext, FoodDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.EVENT.getId()) {
					mIntent = new Intent(mContext, FestivalEventDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.SHOPPING.getId()) {
					mIntent = new Intent(mContext, ShoppingDetailsActivity.class);
				} else if (obj.getType() == JourneyTypeEnum.LODGING.getId()) {
					// no details page for lodging
				} else if (obj.getType() == JourneyTypeEnum.TICKET.getId()) {
					// no details page for tickets
				} else if (obj.getType() == JourneyTypeEnum.HOTEL.getId()) {
					mIntent = new Intent(mContext, ShoppingDetailsActivity.class);
				}
	
				if (mIntent!=null) {
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mContext is not an
					// Activity. The details screen reads the related id under the key "id".
					mIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("id", obj.getRelate_id());
					mContext.startActivity(mIntent);
				}
				break;
			}
			case R.id.btnDelete: {
				if (mClickDeleteJourneyListener != null) {
					mClickDeleteJourneyListener.deleteJourneyDaily(obj);
				}
				break;
			}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// The button stays visible until showData rebinds this row and hides it. Returning
			// false leaves the long press unconsumed.
			btnDelete.setVisibility(View.VISIBLE);
			return false;
		}

	}

	/**
	 * The adapter only reports which entry's delete button was tapped. Any removal or refresh is
	 * up to the implementer.
	 */
	public interface OnClickDeleteJourneyListener {
		public void deleteJourneyDaily(Journey obj);
	}

}
