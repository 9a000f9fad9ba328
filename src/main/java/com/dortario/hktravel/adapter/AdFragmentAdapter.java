/*
 * Builds one AdFragment per ad at construction and serves them to a view pager by position, so
 * page i shows items i.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.ui.AdFragment;

import java.util.ArrayList;
import java.util.List;

public class AdFragmentAdapter extends FragmentPagerAdapter {
  private static final String TAG = "AdFragmentAdapter";

  private List<AdFragment> fragments;
  private List<Ad> items;

  /**
   * Fragments are created once here. getCount reads items, so the two stay in step only while
   * items keeps its size.
   */
  public AdFragmentAdapter(FragmentManager fm, List<Ad> items, Context ctx) {
    super(fm);
    this.items = items;
    fragments = new ArrayList<AdFragment>();
    for (Ad ad : items) {
      fragments.add(new AdFragment(ctx, ad));
    }
  }

  @Override
  public Fragment getItem(int i) {
    return fragments.get(i);
  }

  @Override
  public int getCount() {
    return items.size();
  }

}
