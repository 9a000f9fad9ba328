/*
 * Binds Food items to rows inflated from food_item. Each row shows the cover, name, optional tags,
 * an optional per-person cost in HKD, and a distance. Rows are recycled through a ViewCache held
 * in the row tag. Each bind rewires the row's add button to open Add2JourneyActivity with the
 * food's r_id and the EATING journey type.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Food;
import com.dortario.hktravel.bean.JourneyTypeEnum;
import com.dortario.hktravel.ui.Add2JourneyActivity;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.widget.ScrollViewListView;

import java.util.List;

public class FoodAdapter extends ArrayAdapter<Food> {
  
  private final static String TAG = "FoodAdapter";

  private Context ctx;
  private List<Food> items;
  private ScrollViewListView container;
  private LayoutInflater inflater;
  private PictureLoader mPicLoader;

  public FoodAdapter(Context ctx, List<Food> results, ScrollViewListView container) {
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
  public Food getItem(int position) {
    return items.get(position);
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
    // A recycled row is reused only if it carries a ViewCache in its tag; otherwise a new row is
    // inflated and tagged with a new cache.
    if (convertView != null && convertView.getTag() != null) {
      vc = (ViewCache) convertView.getTag();
    }
    else {
      v = inflater.inflate(R.layout.food_item, null);
      vc = new ViewCache(v);
      v.setTag(vc);
    }
    
    Object o =items.get(position);
    Food food = null;
    // A null element fails the instanceof test and leaves food null, so the row is returned
    // without being rebound.
    if (o instanceof Food){
    	food = (Food) o;
    }
    
    if (food != null) {
    	// The listener is replaced on each bind, so the button of a recycled row carries the
    	// current food's r_id.
    	setAddButton(v,food.getR_id());
      mPicLoader.displayImage(food.getCover(), vc.getImg());
      vc.getTitle().setText(food.getR_name());
      // Tags go in the view with id tags. Empty or null tags hide that view, and a later non-empty
      // value on a recycled row shows it again.
      if (TextUtils.isEmpty(food.getTags())) {
        vc.getDesc().setVisibility(View.GONE);
      } else {
        vc.getDesc().setVisibility(View.VISIBLE);
        vc.getDesc().setText(food.getTags());
      }
      String consumption=food.getPer_capita_cost();
      // Cost is shown as the label, then HKD, then the raw string, so a cost of 150 gives 人均消费：HKD
      // 150. An empty or null value hides the view.
      if (TextUtils.isEmpty(consumption)) {
        vc.getConsumption().setVisibility(View.GONE);
      } else {
        vc.getConsumption().setVisibility(View.VISIBLE);
        vc.getConsumption().setText("人均消费："+ "HKD "+consumption);
      }
      
      // The view and the food's coordinates are passed to UIHelper.showDistance.
      UIHelper.showDistance(vc.getDistance(),food.getNLat(),food.getNLng());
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
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// The type is fixed to EATING for every food row, with the food's r_id sent under
				// "id".
				intent.putExtra("type", JourneyTypeEnum.EATING.getId());
				intent.putExtra("id", id);
				ctx.startActivity(intent);
			}
		});
	}
  
  /**
   * Looks up each child view on first use and keeps it, so each lookup runs at most once per
   * inflated row.
   */
  private class ViewCache {
    
    private ImageView img;
    private TextView title;
    private TextView desc;
    private TextView consumption;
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
    
    public TextView getDesc() {
      if (desc == null) {
        // The desc view is the one with id tags, which is why getView fills it with the food's
        // tags.
        desc = (TextView) v.findViewById(R.id.tags);
      }
      return desc;
    }

    public TextView getDistance() {
      if (distance == null) {
        distance = (TextView) v.findViewById(R.id.distance);
      }
      return distance;
    }
    
    public TextView getConsumption() {
      if (consumption == null) {
        consumption = (TextView) v.findViewById(R.id.consumption);
      }
      return consumption;
    }
  }
}
