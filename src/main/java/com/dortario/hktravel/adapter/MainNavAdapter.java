/*
 * Fills navigation rows, each pairing a MainNavItem's name with its image resource in the
 * activity_main_nav_item layout. getView reuses tagged rows and binds the text and image through a
 * ViewCache that looks up each child view only once.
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
import com.dortario.hktravel.bean.MainNavItem;

import java.util.List;

public class MainNavAdapter extends ArrayAdapter<MainNavItem> {

	LayoutInflater inflater;
	List<MainNavItem> list;

	public MainNavAdapter(Context context, List<MainNavItem> objects) {
		super(context, 0, objects);
		this.list = objects;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The count comes from the list kept here; getItem defers to ArrayAdapter, while getView reads
	 * this list directly.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public MainNavItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v != null && v.getTag() != null) {
			vc = (ViewCache) v.getTag();
		} else {
			v = inflater.inflate(R.layout.activity_main_nav_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}

		MainNavItem item = list.get(position);
		if (item != null) {
			vc.getItemTxt().setText(item.getName());
			// The image resource is applied as the view's background, not its source. On every
			// bind the view is also made visible and tagged with Boolean true.
			vc.getItemImg().setBackgroundResource(item.getImgId());
			vc.getItemImg().setVisibility(View.VISIBLE);
			vc.getItemImg().setTag(true);
		}
		
		return v;
	}

	/**
	 * Finds each child view on first request and caches it, so a reused row skips repeated
	 * findViewById calls.
	 */
	private class ViewCache {
		private View v;
		private TextView itemTxt;
		private ImageView itemImg;

		public ViewCache(View v) {
			this.v = v;
		}

		public TextView getItemTxt() {
			if (itemTxt == null) {
				itemTxt = (TextView) v.findViewById(R.id.txt);
			}
			return itemTxt;
		}
		public ImageView getItemImg() {
			if (itemImg == null) {
				itemImg = (ImageView) v.findViewById(R.id.img);
			}
			return itemImg;
		}
	}
	
}
