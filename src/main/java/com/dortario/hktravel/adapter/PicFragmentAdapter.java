/*
 * Builds one PicFragment per Pic in the constructor and serves them by index to a fragment pager.
 * getCount reads the live list size while getItem reads the fixed fragment list, so the Pic list
 * must keep its length after construction. A null list throws in the constructor loop.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.ui.PicFragment;

import java.util.ArrayList;
import java.util.List;

public class PicFragmentAdapter extends FragmentPagerAdapter {
	private static final String TAG = "PicFragmentAdapter";

	private List<Pic> items;
	private List<PicFragment> fragments;

	public PicFragmentAdapter(FragmentManager fm, List<Pic> items, Context ctx) {
		super(fm);

		this.items = items;

		this.fragments = new ArrayList<PicFragment>();
		for (Pic p : items) {
			fragments.add(new PicFragment(ctx, p));
		}
	}

	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	public int getCount() {
		return items.size();
	}
}
