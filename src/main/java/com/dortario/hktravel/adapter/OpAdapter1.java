/*
 * Binds Ad entries to op_item cells laid out as tiles, showing each ad's picture. A tapped tile
 * opens the ad's outer link in WebActivity whatever its link type. getView reuses tagged recycled
 * cells and loads pictures through a PictureLoader with R.drawable.empty as the placeholder. It
 * also toggles a horizontal and a vertical divider by position, so the edge tiles lose their
 * separators. The picture, the listener and both dividers are set only for a non-null ad whose URL
 * passes checkUrl.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.ui.WebActivity;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class OpAdapter1 extends ArrayAdapter<Ad> {
    private static final String TAG = "AdImageAdapter";

    private List<Ad> items;
    private GridView container;
    private LayoutInflater inflater;
    private AsyncImageLoader asyncImageLoader;
    private PictureLoader mPicLoader;
    private Context ctx;

    public OpAdapter1(Context ctx, List<Ad> results, GridView container) {
        super(ctx, 0, results);

        this.ctx = ctx;
        this.items = results;
        this.container = container;
        this.inflater = LayoutInflater.from(ctx);
        this.asyncImageLoader = new AsyncImageLoader(ctx);
        mPicLoader = new PictureLoader(R.drawable.empty);
    }

    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    public Ad getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc = null;
        // An untagged convert view was not built here, so a fresh op_item cell is inflated and
        // tagged with its ViewCache.
        if (v == null || v.getTag() == null) {
            v = inflater.inflate(R.layout.op_item, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        final Ad ad = items.get(position);
        if (ad != null) {
            String imageUrl = ad.getPic_url();
            if (ImageFileHelper.checkUrl(imageUrl)) {
                ImageView imageView = vc.getImg();
                // Every tapped ad goes to WebActivity with its outer link under "url"; NEW_TASK
                // lets ctx start it even when ctx is not an Activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, WebActivity.class);
                        intent.putExtra("url", ad.getOuter_link());
                        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                });
                mPicLoader.displayImage(imageUrl, imageView);

                View dh = v.findViewById(R.id.divider_h);
                // The last two positions hide the horizontal divider: with 5 items, positions 3
                // and 4 hide it and 0 to 2 show it. With a single item, position 0 equals size-1,
                // so it is hidden too.
                if (position==(items.size()-1)||position==(items.size()-2)) {
                    dh.setVisibility(View.GONE);
                } else {
                    dh.setVisibility(View.VISIBLE);
                }

                View dv = v.findViewById(R.id.divider_v);
                // Even positions hide the vertical divider and odd ones show it, e.g. 0, 2 and 4
                // hide it while 1 and 3 show it. Both branches set visibility explicitly because a
                // recycled cell keeps what its previous position set.
                if (position % 2 == 0) {
                    dv.setVisibility(View.GONE);
                } else {
                    dv.setVisibility(View.VISIBLE);
                }
            }
        }
        return v;
    }

    /**
     * Per-cell cache that resolves the image view on first use and keeps it for later binds.
     */
    private class ViewCache {
        private View v;
        private ImageView img;
        private ImageView imgNew;

        public ViewCache(View v) {
            this.v = v;
        }

        public ImageView getImg() {
            if (img == null) {
                img = (ImageView) v.findViewById(R.id.img);
            }
            return img;
        }

    }

}
