/*
 * Binds a list of Ad entries to op_item cells, each showing one ad picture that opens a screen
 * when tapped. getView reuses a recycled cell when it carries a ViewCache tag and otherwise
 * inflates a new one. It then loads the picture through a PictureLoader that shows
 * R.drawable.empty until the image arrives. A new tap listener is built on every bind and captures
 * that ad. It routes by link type: outer links go to WebActivity with the link under "url", and
 * inline links go to one of four detail activities with the detail id under "id".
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
import com.dortario.hktravel.bean.AdLinkTypeEnum;
import com.dortario.hktravel.ui.FeaturesEventDetailsActivity;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.ui.WebActivity;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class OpAdapter extends ArrayAdapter<Ad> {
    private static final String TAG = "AdImageAdapter";

    private List<Ad> items;
    private GridView container;
    private LayoutInflater inflater;
    private AsyncImageLoader asyncImageLoader;
    private PictureLoader mPicLoader;
    /**
     * Context used both to build intents and to start activities from the click listeners.
     */
    private Context ctx;

    public OpAdapter(Context ctx, List<Ad> results, GridView container) {
        super(ctx, 0, results);

        this.ctx = ctx;
        this.items = results;
        this.container = container;
        this.inflater = LayoutInflater.from(ctx);
        this.asyncImageLoader = new AsyncImageLoader(ctx);
        mPicLoader = new PictureLoader(R.drawable.empty);
    }

    public int getCount() {
        // A null list counts as empty, so the view shows no cells instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    public Ad getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id shifts when entries before it are inserted or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc = null;
        // A convert view without a tag was not inflated by this adapter, so it is replaced with a
        // fresh op_item cell rather than cast.
        if (v == null || v.getTag() == null) {
            v = inflater.inflate(R.layout.op_item, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        // A recycled cell drops the previous ad's image and listener, so a null entry shows neither.
        vc.getImg().setImageDrawable(null);
        vc.getImg().setOnClickListener(null);
        // Declared final so the anonymous listener can capture it; each bind gives the cell a
        // listener bound to the ad at this position.
        final Ad ad = items.get(position);
        if (ad != null) {
            String imageUrl = ad.getPic_url();
            // Only an ad whose picture URL passes checkUrl gets an image and a click handler;
            // otherwise the cell stays blank and does nothing on tap.
            if (ImageFileHelper.checkUrl(imageUrl)) {
                ImageView imageView = vc.getImg();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AdLinkTypeEnum.OUTER == ad.getLinkType()) {
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("url", ad.getOuter_link());
                            // NEW_TASK lets startActivity run from ctx even when it is not an
                            // Activity, and EXCLUDE_FROM_RECENTS keeps the opened screen out of
                            // the recents list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        } else {
                            Intent intent = null;
                            // Example: an inline ad of type RESTAURANT opens FoodDetailsActivity
                            // with its inline detail id, while any type outside the four cases
                            // returns without opening anything.
                            switch (ad.getInlineType()) {
                                case SPOT:
                                    intent = new Intent(ctx, SpotDetailsActivity.class);
                                    break;
                                case RESTAURANT:
                                    intent = new Intent(ctx, FoodDetailsActivity.class);
                                    break;
                                case EVENTS:
                                    intent = new Intent(ctx, FestivalEventDetailsActivity.class);
                                    break;
                                case PROGRAM:
                                    intent = new Intent(ctx, FeaturesEventDetailsActivity.class);
                                    break;
                                default:
                                    return;
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id",
                                    ad.getInline_detail_id());
                            ctx.startActivity(intent);
                        }
                    }
                });
                // The listener is attached before the picture loads, so the cell already responds
                // to taps while the placeholder shows.
                mPicLoader.displayImage(imageUrl, imageView);

            }
        }
        return v;
    }

    /**
     * Holds the cell's root view and looks up the image view once, so later binds of a recycled
     * cell skip findViewById.
     */
    private class ViewCache {
        private View v;
        private ImageView img;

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
