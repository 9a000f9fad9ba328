/*
 * Binds Hotel items to rows inflated from hotel_item, showing the cover, name, address and a star
 * rating. Rows are recycled through a ViewCache stored as each row's tag. Each bind also rewires
 * the row's add button to open Add2JourneyActivity with the hotel's h_id and the HOTEL journey
 * type.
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
import com.dortario.hktravel.bean.Hotel;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class HotelAdapter extends ArrayAdapter<Hotel> {
  private final static String TAG = "HotelAdapter";

  private Context ctx;
  private List<Hotel> items;
  private PullToRefreshListView container;
  private LayoutInflater inflater;
  private PictureLoader mPicLoader;

  public HotelAdapter(Context ctx, List<Hotel> results, PullToRefreshListView container) {
    super(ctx, 0, results);
    this.ctx = ctx;
    items = results;
    this.container = container;
    inflater = LayoutInflater.from(ctx);
    mPicLoader = new PictureLoader(R.drawable.empty);
  }

  @Override
  public int getCount() {
    // A null backing list counts as empty, so no rows are shown instead of size() failing.
    return items == null ? 0 : items.size();
  }
  
  @Override
  public Hotel getItem(int position) {
    return items.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewCache vc;
    // A recycled row is reused only if its tag holds a ViewCache; otherwise a new row is inflated
    // and given a new cache.
    if (convertView != null && convertView.getTag() != null) {
      vc = (ViewCache) convertView.getTag();
    }
    else {
      v = inflater.inflate(R.layout.hotel_item, null);
      vc = new ViewCache(v);
      v.setTag(vc);
    }
    
    Hotel hotel = items.get(position);
    if (hotel != null) {
    	// The listener is replaced on every bind, so a recycled row's button carries the h_id of
    	// the hotel it shows now.
    	setAddButton(v,hotel.getH_id());
      mPicLoader.displayImage(hotel.getCover(), vc.getImg());
      vc.getTitle().setText(hotel.getH_name());
      vc.getAddr().setText(hotel.getAddress());
      // getNStars() goes straight to RatingBar.setRating, which takes a float; how many stars
      // appear filled depends on the rating bar's own step size and maximum.
      vc.getStars().setRating(hotel.getNStars());
    }
    return v;
  }
  
	private void setAddButton(View v,final String id) {
		ImageView btn = (ImageView) v.findViewById(R.id.btnAdd);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx ,
						Add2JourneyActivity.class);
				// NEW_TASK lets startActivity run from a Context that is not an Activity.
				// EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// HOTEL is the type sent for every row of this adapter, together with the hotel's
				// h_id under "id".
				intent.putExtra("type", JourneyTypeEnum.HOTEL.getId());
				intent.putExtra("id", id);
				ctx.startActivity(intent);
			}
		});
	}
  
  /**
   * Looks up each child view on first use and keeps it, so findViewById runs at most once per
   * child for each inflated row.
   */
  private class ViewCache {
    
    private ImageView img;
    private RatingBar rb;
    private TextView title;
    private TextView txtAddr;
    private TextView desc;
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
  }
}
