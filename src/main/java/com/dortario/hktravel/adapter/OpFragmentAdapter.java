/*
 * Feeds a fragment pager with one OpFragment per Ad, all built eagerly in the constructor with the
 * given context. getItem returns the prebuilt fragment at that index and getCount reads the ad
 * list's size. Because of this, the list must not change size after construction, or the count
 * will no longer match the fragments that exist.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.ui.OpFragment;

import java.util.ArrayList;
import java.util.List;

public class OpFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = "OpFragmentAdapter";

    private List<Ad> items;
    private List<OpFragment> fragments;

    public OpFragmentAdapter(FragmentManager fm,
                             List<Ad> items, Context ctx) {
        super(fm);

        this.items = items;

        this.fragments = new ArrayList<OpFragment>();
        for (Ad ad : items) {
            fragments.add(new OpFragment(ctx, ad));
        }
    }

    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    public int getCount() {
        return items.size();
    }
}
