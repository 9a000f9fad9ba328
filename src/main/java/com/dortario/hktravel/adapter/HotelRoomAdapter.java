/*
 * Binds a list of HotelRoom entries to rows of the ticket_item layout, showing a title, an
 * optional subtitle and a price. getView reuses a recycled row when it carries a ViewCache tag, or
 * inflates a new row and tags it, then copies the room at that position into the cached text
 * views.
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
import com.dortario.hktravel.bean.HotelRoom;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class HotelRoomAdapter extends ArrayAdapter<HotelRoom> {
	
	private static final String TAG = "HotelRoomAdapter";
	private List<HotelRoom> items;
	private ViewGroup container;

	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private PictureLoader mPicLoader;

	public HotelRoomAdapter(Context ctx, List<HotelRoom> results, ViewGroup container) {
		super(ctx, 0, results);
		this.items = results;
		this.container = container;

		inflater = LayoutInflater.from(ctx);
		asyncImageLoader = new AsyncImageLoader(ctx);
		mPicLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing. getItem and
		// getView index the list directly and depend on this count.
		return items == null ? 0 : items.size();
	}

	@Override
	public HotelRoom getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		// The row's ViewCache is stored in its tag, so a recycled view without a tag is not reused
		// and a new row is inflated instead.
		if (v != null && v.getTag() != null) {
			vc = (ViewCache) convertView.getTag();
		} else {
			v = inflater.inflate(R.layout.ticket_item, null);

			vc = new ViewCache(v);
			v.setTag(vc);
		}

		HotelRoom room = items.get(position);
		if (room != null) {

			vc.getTitle().setText(room.getTitle());
			
			// Visibility is set on every bind because a recycled row may still hold the state it
			// had for an earlier room.
			if (TextUtils.isEmpty(room.getSub_title())){
				vc.getDesc().setVisibility(View.GONE);
			}else{
				vc.getDesc().setVisibility(View.VISIBLE);
				vc.getDesc().setText(room.getSub_title());
			}
			
			// The price is shown after a currency sign exactly as getPrice returns it, with no
			// formatting.
			vc.getPrice().setText("￥" + room.getPrice());

		}
		return v;
	}

	/**
	 * Looks up each child view with findViewById the first time it is asked for and keeps it, so
	 * later binds of the same row skip the search.
	 */
	private class ViewCache {
		private View v;
		private TextView title;
		private TextView desc;
		private TextView price;
		
		public ViewCache(View v) {
			this.v = v;
		}

		public TextView getTitle() {
			if (title == null) {
				title = (TextView) v.findViewById(R.id.title);
			}
			return title;
		}

		public TextView getDesc() {
			if (desc == null) {
				desc = (TextView) v.findViewById(R.id.desc);
			}
			return desc;
		}

		public TextView getPrice() {
			if (price == null) {
				price = (TextView) v.findViewById(R.id.price);
			}
			return price;
		}
	}

}
