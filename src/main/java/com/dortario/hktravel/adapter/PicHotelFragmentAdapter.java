/*
 * Serves a fragment pager with a PicHotelFragment for each PicHotel, each constructed eagerly with
 * the given context. Fragments come from a list fixed at construction, but the page count is read
 * from the PicHotel list on each call. That list therefore has to keep the same size afterwards or
 * getItem will index past the fragments.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortario.hktravel.bean.PicHotel;
import com.dortario.hktravel.ui.PicHotelFragment;

import java.util.ArrayList;
import java.util.List;

public class PicHotelFragmentAdapter extends FragmentPagerAdapter {
	private static final String TAG = "PicFragmentAdapter";

	private List<PicHotel> items;
	private List<PicHotelFragment> fragments;

	public PicHotelFragmentAdapter(FragmentManager fm, List<PicHotel> items, Context ctx) {
		super(fm);

		this.items = items;

		this.fragments = new ArrayList<PicHotelFragment>();
		for (PicHotel p : items) {
			fragments.add(new PicHotelFragment(ctx, p));
		}
	}

	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	public int getCount() {
		return items.size();
	}
}
