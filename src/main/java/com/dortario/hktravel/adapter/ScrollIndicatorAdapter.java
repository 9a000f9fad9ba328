/*
 * Draws a row of count indicator dots: the dot at position index gets the selected drawable and
 * every other dot the normal one. Each dot is an ImageView whose background comes from mThumbIds.
 * By default that array holds the two scroll_indicator drawables; the four-argument constructor
 * replaces it with a caller's array.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortario.hktravel.R;

public class ScrollIndicatorAdapter extends BaseAdapter {
    private static final String TAG = "ScrollIndicatorAdapter";
    private Context ctx;
    private int count;
    private int index;

    public ScrollIndicatorAdapter(Context ctx, int count, int index) {
        this.ctx = ctx;
        this.count = count;
        this.index = index;
    }

    public ScrollIndicatorAdapter(Context ctx, int count, int index,
                                  Integer[] thumbIds) {
        this.ctx = ctx;
        this.count = count;
        this.index = index;
        // Field initializers run before the constructor body, so this replaces the default pair.
        // The array needs at least two entries, since getView reads indices 0 and 1.
        mThumbIds = thumbIds;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No backing data exists, so getItem gives null and getItemId gives 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(ctx);
            // AbsListView.LayoutParams takes pixels, so each dot is 18 by 18 pixels and does not
            // scale with screen density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(18, 18));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        // Example: count 4 and index 2 give positions 0, 1 and 3 entry 0 and position 2 entry 1.
        // An index outside 0 to count-1 selects no dot.
        if (position == index) {
            imageView.setBackgroundResource(mThumbIds[1]);
        } else {
            imageView.setBackgroundResource(mThumbIds[0]);
        }
        return imageView;
    }

    private Integer[] mThumbIds = {R.drawable.scroll_indicator_nor,
            R.drawable.scroll_indicator_sel};
}
