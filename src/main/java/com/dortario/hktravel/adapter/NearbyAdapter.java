/*
 * Binds nearby points of interest to rows that show a cover picture, a shortened name, a like
 * count and a distance. Each bind also sets a click listener on the whole row. That listener opens
 * a details screen picked from the point's type and passes the point's id.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.ShoppingDetailsActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.StringHelper;

import java.util.List;

public class NearbyAdapter extends ArrayAdapter<NearPoi> {

	private static final String TAG = "NearbyAdapter";
	private List<NearPoi> items;
	private ViewGroup container;
	private LayoutInflater inflater;
	private PictureLoader mPicLoader;
	
	private Context ctx;

	public NearbyAdapter(Context ctx, List<NearPoi> results, ViewGroup container) {
		super(ctx, 0, results);
		this.ctx = ctx;
		this.items = results;
		this.container = container;
		
		inflater = LayoutInflater.from(ctx);
		mPicLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly and depend on
		// this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public NearPoi getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v != null && v.getTag() != null) {
			vc = (ViewCache) convertView.getTag();
		} else {
			v = inflater.inflate(R.layout.nearby_item, null);

			vc = new ViewCache(v);
			v.setTag(vc);
		}

		
		final NearPoi poi = items.get(position);
		if (poi != null) {

			// The cover is loaded into the row's image view by the PictureLoader built with
			// R.drawable.empty.
			mPicLoader.displayImage(poi.getCover(), vc.getImg());
			// The name passes through StringHelper.cut with a limit of 9 before it is shown.
			vc.getTitle().setText(StringHelper.cut(poi.getName(),9));
			
			// The like count is followed by the likes_suffix string resource.
			vc.getLikes().setText(poi.getLikes() + getContext().getResources().getString(R.string.likes_suffix));
			vc.getDistance().setText(poi.getDistance());
		}

		// The listener is replaced on every bind so that it captures this row's poi and position.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Class target;

				// HOTEL points open ShoppingDetailsActivity, and any type other than SPOT,
				// RESTAURANT or HOTEL falls back to SpotDetailsActivity.
				switch (poi.getType()) {
				case SPOT:
					target = SpotDetailsActivity.class;
					break;
				case RESTAURANT:
					target = FoodDetailsActivity.class;
					break;
				case HOTEL:
					target = ShoppingDetailsActivity.class;
					break;
				default:
					target = SpotDetailsActivity.class;
					break;
				}

				Intent intent = new Intent(ctx, target);
				// The id is read from the list when the row is tapped, at the bound position, so
				// it follows the list's contents at that moment rather than the captured poi.
				intent.putExtra("id", items.get(position).getId());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when ctx is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Finds each child view on first request and caches it for later binds of the same row.
	 */
	private class ViewCache {
		private View v;
		private ImageView img;
		private TextView title;
		private TextView likes;
		private TextView distance;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImg() {
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.img);
			}
			return img;
		}

		public TextView getTitle() {
			if (title == null) {
				title = (TextView) v.findViewById(R.id.title);
			}
			return title;
		}

		public TextView getLikes() {
			if (likes == null) {
				likes = (TextView) v.findViewById(R.id.likes);
			}
			return likes;
		}

		public TextView getDistance() {
			if (distance == null) {
				distance = (TextView) v.findViewById(R.id.distance);
			}
			return distance;
		}
	}

}
