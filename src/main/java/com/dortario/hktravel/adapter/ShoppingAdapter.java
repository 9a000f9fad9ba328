/*
 * Binds Shopping entries into hotel_item cells of a pull-to-refresh list. Each cell shows a cover
 * image, name, address, like and comment counts and a distance, plus an add button that opens
 * Add2JourneyActivity for the entry's id. getView reuses a recycled cell when it carries a
 * ViewCache tag and otherwise inflates one. The ViewCache then resolves each child view on first
 * use. The layout's tags text and rating bar are hidden, and the like and comment views shown, on
 * every bind.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.bean.Shopping;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.UIHelper;

import java.util.List;

public class ShoppingAdapter extends ArrayAdapter<Shopping> {
    private static final String TAG = "ShoppingAdapter";

    private List<Shopping> items;
    private PullToRefreshListView container;
    private LayoutInflater inflater;
    private PictureLoader mPicLoader;
    private Context ctx;

    public ShoppingAdapter(Context ctx, List<Shopping> results,
                           PullToRefreshListView container) {
        super(ctx, 0, results);

        this.ctx = ctx;
        this.items = results;
        this.container = container;
        this.inflater = LayoutInflater.from(ctx);
        mPicLoader = new PictureLoader(R.drawable.empty);
    }

    public int getCount() {
        // A null list counts as empty, so no cells are drawn.
        return (items == null) ? 0 : items.size();
    }

    public Shopping getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are list positions, so they shift when entries move.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc = null;
        // An untagged convert view is replaced by a freshly inflated hotel_item cell rather than
        // cast to ViewCache.
        if (v == null || v.getTag() == null) {
            v = inflater.inflate(R.layout.hotel_item, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        // A null entry skips all binding, so the cell keeps whatever a previous bind put into it.
        Shopping shopping = items.get(position);
        if (shopping != null) {
            // Re-attaching on every bind ties a recycled cell's button to this entry's id instead
            // of the one it showed before.
            setAddButton(v, shopping.getH_id());

            // The picture loader shows R.drawable.empty until the cover image arrives.
            mPicLoader.displayImage(shopping.getCover(), vc.getImg());
            vc.getTitle().setText(shopping.getH_name());
            vc.getAddr().setText(shopping.getAddress());
            // Visibility is set on each bind rather than only when inflating, so every cell looks
            // the same whatever it showed before.
            vc.getDesc().setVisibility(View.GONE);
            vc.getStars().setVisibility(View.GONE);
            vc.getLikes().setVisibility(View.VISIBLE);
            // Count and suffix are joined by string concatenation, so 12 likes gives "12", a space
            // and the fixed suffix.
            vc.getLikes().setText(shopping.getLikes() + " 赞");
            vc.getComments().setVisibility(View.VISIBLE);
            vc.getComments().setText(shopping.getComments() + " 评论");
            UIHelper.showDistance(vc.getDistance(), shopping.getNLat(),
                    shopping.getNLng());

        }
        return v;
    }

    /**
     * Opens Add2JourneyActivity with the id under "id" and type 7, as the shopping details do.
     */
    private void setAddButton(View v, final String id) {
        // The add button is found with findViewById on each bind rather than kept in ViewCache.
        ImageView btn = (ImageView) v.findViewById(R.id.btnAdd);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Add2JourneyActivity.class);
                // NEW_TASK lets startActivity run from ctx when it is not an Activity;
                // EXCLUDE_FROM_RECENTS keeps the screen out of recents.
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The type extra comes from JourneyTypeEnum.HOTEL, so Add2JourneyActivity receives
                // that journey type together with the shopping id.
                intent.putExtra("type", JourneyTypeEnum.HOTEL.getId());
                intent.putExtra("id", id);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Holds the cell's root view and caches each child on its first getter call; getDesc resolves
     * the tags view and getStars the stars rating bar.
     */
    private class ViewCache {
        private View v;
        private ImageView img;
        private TextView title;
        private TextView txtAddr;
        private TextView desc;
        private RatingBar rb;
        private TextView likes;
        private TextView comments;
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

        public TextView getAddr() {
            if (txtAddr == null) {
                txtAddr = (TextView) v.findViewById(R.id.txtAddr);
            }
            return txtAddr;
        }

        public TextView getDesc() {
            if (desc == null) {
                desc = (TextView) v.findViewById(R.id.tags);
            }
            return desc;
        }

        public RatingBar getStars() {
            if (rb == null) {
                rb = (RatingBar) v.findViewById(R.id.stars);
            }
            return rb;
        }

        public TextView getLikes() {
            if (likes == null) {
                likes = (TextView) v.findViewById(R.id.likes);
            }
            return likes;
        }

        public TextView getComments() {
            if (comments == null) {
                comments = (TextView) v.findViewById(R.id.comments);
            }
            return comments;
        }

        public TextView getDistance() {
            if (distance == null) {
                distance = (TextView) v.findViewById(R.id.distance);
            }
            return distance;
        }
    }
}
