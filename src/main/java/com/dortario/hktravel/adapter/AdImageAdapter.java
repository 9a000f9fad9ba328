/*
 * Binds ads to image rows. Each row loads the ad picture through PictureLoader, with a blank
 * placeholder. A tap opens either a web page for an outer link or the matching in-app detail
 * screen for an inline link. Rows are recycled through a tag holding a ViewCache that looks up the
 * image view once.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdLinkTypeEnum;
import com.dortario.hktravel.ui.FeaturesEventDetailsActivity;
import com.dortario.hktravel.ui.FestivalEventDetailsActivity;
import com.dortario.hktravel.ui.FoodDetailsActivity;
import com.dortario.hktravel.ui.SpotDetailsActivity;
import com.dortario.hktravel.ui.WebActivity;
import com.dortario.hktravel.util.ImageFileHelper;
import com.dortario.hktravel.util.PictureLoader;

import java.util.List;

public class AdImageAdapter extends ArrayAdapter<Ad> {
	private static final String TAG = "AdImageAdapter";

	private List<Ad> items;
	private LayoutInflater inflater;
	private ViewGroup container;
	private PictureLoader mPicLoader;
	private Context ctx;

	public AdImageAdapter(Context ctx, List<Ad> results, ViewGroup container) {
		super(ctx, 0, results);
		this.ctx = ctx;

		this.items = results;
		this.container = container;
		inflater = LayoutInflater.from(ctx);
		mPicLoader = new PictureLoader(R.drawable.empty);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Ad getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView only when it carries a ViewCache tag; otherwise it inflates a fresh row
	 * and tags it. A null ad leaves the row as inflated or recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v != null && v.getTag() != null) {
			vc = (ViewCache) convertView.getTag();
		} else {
			v = inflater.inflate(R.layout.ad_item_bottom, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}
		final Ad ad = items.get(position);
		if (ad != null) {
			String imageUrl = ad.getPic_url();
			// A URL that fails checkUrl shows the empty drawable instead of loading.
			if (ImageFileHelper.checkUrl(imageUrl)) {
				ImageView imageView = vc.getImg();
				// 设置广告点击事件, 放在转图片之前
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Outer links go to WebActivity under the url extra. Inline links pick a
						// detail screen by inline type and pass the detail id under the id extra.
						// Any other inline type returns without starting anything.
						if (AdLinkTypeEnum.OUTER == ad.getLinkType()) {
							// 链接到外部URL,使用WebActivity打开
							Intent i = new Intent(ctx, WebActivity.class);
							i.putExtra("url", ad.getOuter_link());
							// NEW_TASK lets startActivity run from a context that is not an
							// Activity.
							i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(i);
						} else {
							Intent i;
							switch (ad.getInlineType()) {
							case SPOT:
								i = new Intent(ctx, SpotDetailsActivity.class);
								break;
							case RESTAURANT:
								i = new Intent(ctx,
										FoodDetailsActivity.class);
								break;
							case EVENTS:
								i = new Intent(ctx,
										FestivalEventDetailsActivity.class);
								break;

							case PROGRAM:
								i = new Intent(ctx,
										FeaturesEventDetailsActivity.class);
								break;
							default:
								return;
							}
							i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("id", ad.getInline_detail_id());
							ctx.startActivity(i);
						}
					}
				});
				mPicLoader.displayImage(imageUrl, imageView);
			} else {
				vc.getImg().setImageResource(R.drawable.empty);
			}
		}
		return v;
	}

	/**
	 * Finds the image view on first use and keeps it, so later binds skip findViewById.
	 */
	private class ViewCache {
		private View v;
		private ImageView img;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImg() {
			if (img == null) {
				img = (ImageView) this.v.findViewById(R.id.img);
			}
			return img;
		}
	}
}
