/*
 * Binds Spot entries into spot_item cells of a pull-to-refresh list. Each cell shows a cover
 * image, name, tags, like and comment counts with suffixes from string resources, and a distance.
 * It also has an add button that opens Add2JourneyActivity for the spot. getView reuses a recycled
 * cell when it has a ViewCache tag and inflates a new one otherwise. ViewCache resolves each child
 * view on first use and keeps it for later binds.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.bean.Spot;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.UIHelper;

import java.util.List;

public class SpotAdapter extends ArrayAdapter<Spot> {
    private static final String TAG = "SpotAdapter";

    private List<Spot> items;
    private PullToRefreshListView container;
    private LayoutInflater inflater;
    private PictureLoader mPicLoader;
    private Context ctx;

    public SpotAdapter(Context ctx, List<Spot> results,
                       PullToRefreshListView container) {
        super(ctx, 0, results);

        this.ctx = ctx;
        this.items = results;
        this.container = container;
        this.inflater = LayoutInflater.from(ctx);
        mPicLoader = new PictureLoader(R.drawable.empty);
    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (items == null) ? 0 : items.size();
    }

    public Spot getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when entries are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewCache vc = null;
        // An untagged convert view was not built here, so a new spot_item cell is inflated and
        // given its ViewCache.
        if (v == null || v.getTag() == null) {
            v = inflater.inflate(R.layout.spot_item, null);
            vc = new ViewCache(v);
            v.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }

        // A null entry skips binding entirely and returns the cell as it is.
        Spot spot = items.get(position);
        if (spot != null) {
            // The listener is replaced on every bind, so a recycled row's button always carries
            // the spot id it currently shows.
            setAddButton(v, spot.getS_id());

            mPicLoader.displayImage(spot.getCover(), vc.getImg());
            vc.getTitle().setText(spot.getS_name());
            vc.getTags().setText(spot.getTags());
            // getContext returns the ctx given to the super constructor, and the suffix is read
            // from resources on each bind. A spot with 5 likes shows 5 followed by the
            // likes_suffix string.
            vc.getLikes().setText(
                    spot.getLikes()
                            + getContext().getResources().getString(
                            R.string.likes_suffix));
            vc.getComments().setText(
                    spot.getComments()
                            + getContext().getResources().getString(
                            R.string.comments_suffix));
            UIHelper.showDistance(vc.getDistance(), spot.getNLat(),
                    spot.getNLng());
        }
        return v;
    }

    private void setAddButton(View v, final String id) {
        ImageView btn = (ImageView) v.findViewById(R.id.btnAdd);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Add2JourneyActivity.class);
                // NEW_TASK allows starting the activity from ctx even when it is not an Activity;
                // EXCLUDE_FROM_RECENTS keeps it out of recents.
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The journey type sent is JourneyTypeEnum.PLAYING's id, paired with the spot id
                // under "id".
                intent.putExtra("type", JourneyTypeEnum.PLAYING.getId());
                intent.putExtra("id", id);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Per-cell lookup cache tied to the inflated spot_item root; each getter runs findViewById
     * once and returns the stored view afterwards.
     */
    private class ViewCache {
        private View v;

        private ImageView img;
        private TextView title;
        private TextView tags;
        private ImageView add;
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

        public TextView getTags() {
            if (tags == null) {
                tags = (TextView) v.findViewById(R.id.tags);
            }
            return tags;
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
