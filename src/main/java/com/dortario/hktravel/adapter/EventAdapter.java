/*
 * Binds a list of Event objects to rows inflated from the spot_item layout. Each row shows the
 * cover image, title, tags, like and comment counts with localized suffixes, and a distance. Rows
 * are recycled through a ViewCache kept in each row's tag. Each bind attaches a new click handler
 * to the row's add button, which opens Add2JourneyActivity with the event id and the type given to
 * the constructor.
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
import com.dortario.hktravel.bean.Event;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.UIHelper;

import java.util.List;

public class EventAdapter extends ArrayAdapter<Event> {
  private final static String TAG = "SpotAdapter";
  
  private Context ctx_;
  private List<Event> items_;
  private PullToRefreshListView container_;
  private LayoutInflater inflater_;
  private PictureLoader mPicLoader;
  /**
   * Sent as the "type" extra when an add button is clicked. It is fixed for the adapter, so every
   * row of one adapter reports the same type.
   */
  private int mType;

  public EventAdapter(Context ctx, List<Event> results, PullToRefreshListView container, int type) {
    super(ctx, 0, results);
    ctx_ = ctx;
    items_ = results;
    container_ = container;
    inflater_ = LayoutInflater.from(ctx);
    mType = type;
    // One loader per adapter, shared by every row; R.drawable.empty is its constructor argument.
    mPicLoader = new PictureLoader(R.drawable.empty);
  }

  @Override
  public int getCount() {
    // A null backing list counts as empty, so the list shows no rows instead of failing on size().
    return items_ == null ? 0 : items_.size();
  }
  
  @Override
  public Event getItem(int position) {
    return items_.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so an item's id changes whenever items before it are added or
    // removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewCache vc;
    // A recycled row is reused only if it carries a ViewCache in its tag. Otherwise a new row is
    // inflated and given a new cache, so the cast always sees a ViewCache.
    if (convertView != null && convertView.getTag() != null) {
      vc = (ViewCache) convertView.getTag();
    }
    else {
      v = inflater_.inflate(R.layout.spot_item, null);
      vc = new ViewCache(v);
      v.setTag(vc);
    }
    
    Event spot = items_.get(position);
    if (spot != null) {
      // The listener is replaced on every bind, so a recycled row's button sends the id of the
      // event it shows now, not the one it first displayed.
      setAddButton(v,spot.getE_id());
      mPicLoader.displayImage(spot.getCover(), vc.getImg());
      vc.getTitle().setText(spot.getTitle());
      vc.getTags().setText(spot.getTags());
      // Count and suffix are joined as plain text: for 12 likes the view shows 12 followed by the
      // likes_suffix string.
      vc.getLikes().setText(spot.getLikes() + getContext().getResources().getString(R.string.likes_suffix));
      vc.getComments().setText(spot.getComments() + getContext().getResources().getString(R.string.comments_suffix));
      // Hidden first, so a recycled row starts with a hidden distance view before
      // UIHelper.showDistance gets that view and the event's coordinates.
      vc.getDistance().setVisibility(View.GONE);
      UIHelper.showDistance(vc.getDistance(),spot.getNLat(),spot.getNLng());
    }
    return v;
  }
  
	private void setAddButton(View v,final String id) {
		ImageView btn = (ImageView) v.findViewById(R.id.btnAdd);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
				// Activity. EXCLUDE_FROM_RECENTS keeps the opened screen out of the recent-apps
				// list.
				Intent intent = new Intent(ctx_ ,
						Add2JourneyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("id", id);
				intent.putExtra("type", mType);
				ctx_.startActivity(intent);
			}
		});
	}
  
  /**
   * Looks up each child view on first use and keeps it, so findViewById runs at most once per
   * child for each inflated row.
   */
  private class ViewCache {
	  
    private ImageView img;
    private TextView title;
    private TextView tags;
    private TextView likes;
    private TextView comments;
    private TextView distance;
    private ImageView add;
    private View v;
    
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
